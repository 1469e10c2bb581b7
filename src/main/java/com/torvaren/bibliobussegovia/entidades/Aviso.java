package com.torvaren.bibliobussegovia.entidades;

/**
 * A notice from the notices service; fecha is the server's text, not parsed.
 */
public class Aviso {

    private String titulo;
    private String texto;
    private String fecha;

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
