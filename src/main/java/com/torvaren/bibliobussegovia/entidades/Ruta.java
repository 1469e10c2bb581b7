/*
 * Holds one bus route with its id, name, observations and all of its dates, set and read through
 * plain accessors with no checks.
 */
package com.torvaren.bibliobussegovia.entidades;

/**
 * A bus route; fechas holds its dates as one text separated by semicolons.
 */
public class Ruta {

    private int id;
    private String nombre;
    private String observaciones;
    /**
     * The dates come as one text, such as "2020-01-01;2099-05-03". Splitting it on the semicolons
     * is left to the caller of getFechas.
     */
    private String fechas;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public String getFechas() {
        return fechas;
    }

    public void setFechas(String fechas) {
        this.fechas = fechas;
    }
}
