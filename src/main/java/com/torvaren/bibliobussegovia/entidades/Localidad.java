/*
 * Holds one stop of a bus route: the town, the bus and route it belongs to, its coordinates and
 * its schedule details. The fields are set one by one through setters, and none of them is
 * validated or derived from another.
 */
package com.torvaren.bibliobussegovia.entidades;

/**
 * A town stop of a bus route, as the routes service describes it.
 */
public class Localidad {

    private int id;
    private String nombre;
    /**
     * The bus is kept twice, as a numeric id and as a display name. They are set separately and
     * nothing keeps them consistent with each other.
     */
    private int bibliobusId;
    private String bibliobus;
    private String ruta;
    private int rutaId;
    /**
     * Both coordinates default to 0.0 until setLat and setLng are called, so a stop missing either
     * one still reports a number.
     */
    private double lat;
    private double lng;
    /**
     * Arrival and departure times stay as text, such as "10:00" and "12:30", and are not parsed
     * here.
     */
    private String horaLlegada;
    private String horaSalida;
    private String observaciones;
    private String parada;
    private String periodicidad;

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getBibliobusId() {
        return bibliobusId;
    }

    public void setBibliobusId(int bibliobusId) {
        this.bibliobusId = bibliobusId;
    }

    public void setBibliobus(String bibliobus) {
        this.bibliobus = bibliobus;
    }

    public String getRuta() {
        return ruta;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }

    public void setRutaId(int rutaId) {
        this.rutaId = rutaId;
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

    public void setHoraLlegada(String horaLlegada) {
        this.horaLlegada = horaLlegada;
    }

    public void setHoraSalida(String horaSalida) {
        this.horaSalida = horaSalida;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public void setParada(String parada) {
        this.parada = parada;
    }

    public void setPeriodicidad(String periodicidad) {
        this.periodicidad = periodicidad;
    }
}
