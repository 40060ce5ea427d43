/*
 * Holds one event card's title, creation date, video URL and an int that ListAdapter_Eventos
 * applies as the card image's background resource. The adapter parses vide_url with Uri.parse and
 * hands it to a VideoView, so it should be a full URI string.
 */
package com.example.alfarosa.lista;

public class ListElements_Eventos {
   public String Evento,Fecha_creada,vide_url;
   public int Color_contorno;

    /**
     * The constructor order is title, URL, date, then resource id, which differs from the field
     * declaration order; callers must pass the URL second and the date third, or the two strings
     * end up swapped.
     */
    public ListElements_Eventos(String evento, String vide_url,String fecha_creada, int color_contorno) {
        this.Evento = evento;
        this.vide_url = vide_url;
        this.Fecha_creada = fecha_creada;
        this.Color_contorno = color_contorno;
    }

    public String getEvento() {
        return Evento;
    }

    public void setEvento(String evento) {
        Evento = evento;
    }

    public String getVide_url() {
        return vide_url;
    }

    public void setVide_url(String vide_url) {
        this.vide_url = vide_url;
    }

    public String getFecha_creada() {
        return Fecha_creada;
    }

    public void setFecha_creada(String fecha_creada) {
        Fecha_creada = fecha_creada;
    }

    public int getColor_contorno() {
        return Color_contorno;
    }

    public void setColor_contorno(int color_contorno) {
        Color_contorno = color_contorno;
    }

    @Override
    public String toString() {
        return "ListElements_Eventos{" +
                "Evento='" + Evento + '\'' +
                ", Fecha_creada='" + Fecha_creada + '\'' +
                ", vide_url='" + vide_url + '\'' +
                ", Color_contorno=" + Color_contorno +
                '}';
    }

}
