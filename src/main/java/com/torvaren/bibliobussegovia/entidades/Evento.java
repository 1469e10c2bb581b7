/*
 * Holds one calendar event as plain fields, with its dates kept as the feed's text. Only setters
 * and getters touch the fields, and nothing is checked or parsed on the way in or out.
 */
package com.torvaren.bibliobussegovia.entidades;

/**
 * One calendar event. lat, lng and descExtendida are only filled by the activities feed.
 */
public class Evento {

    private String id;
    private String nombre;
    /**
     * Start and end dates stay unparsed strings, such as "2027-05-03", so reading them as dates is
     * left to whoever calls getFechaInicio or getFechaFin.
     */
    private String fechaInicio;
    private String fechaFin;
    private String descripcion;
    private String descExtendida;
    /**
     * Coordinates are primitive doubles, so an event that never had setLat or setLng called
     * reports 0.0 rather than null.
     */
    private double lat;
    private double lng;

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public String getFechaFin() {
        return fechaFin;
    }

    public void setFechaFin(String fechaFin) {
        this.fechaFin = fechaFin;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDescExtendida() {
        return descExtendida;
    }

    public void setDescExtendida(String descExtendida) {
        this.descExtendida = descExtendida;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
