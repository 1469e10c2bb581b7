/*
 * Carries one date of a route together with that route's id, name and observations, all set and
 * read through plain accessors with no checks.
 */
package com.torvaren.bibliobussegovia.entidades;

/**
 * One upcoming date of a route, with that route's name, id and observations.
 */
public class Fecha {

    private int id;
    private String nombre;
    private String observaciones;
    /**
     * The date is the service's text and is never parsed here, so any format the server sends is
     * kept as it came.
     */
    private String fecha;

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

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
