/*
 * Keeps only the id, name and coordinates of a town, set through plain setters with no checks. The
 * coordinates are primitive doubles and read 0.0 until they are set.
 */
package com.torvaren.bibliobussegovia.entidades;

/**
 * A town of a route with only its id, name and coordinates.
 */
public class LocalidadCorto {

    private int id;
    private String nombre;
    private double lat;
    private double lng;

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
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
