/*
 * Keeps a date as four ready-made display texts, so a cell copies them straight into its views
 * without formatting anything.
 */
package com.torvaren.bibliobussegovia.entidades;

/**
 * A date already split into the texts that a calendar cell shows.
 */
public class FechaBonita {

    /**
     * Each part is free text: a cell shows exactly what was set, such as dia "03", mes "MAY", ano
     * "2027" and diasemana "lunes".
     */
    private String dia;
    private String mes;
    private String ano;
    private String diasemana;

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getAno() {
        return ano;
    }

    public void setAno(String ano) {
        this.ano = ano;
    }

    public String getDiasemana() {
        return diasemana;
    }

    public void setDiasemana(String diasemana) {
        this.diasemana = diasemana;
    }
}
