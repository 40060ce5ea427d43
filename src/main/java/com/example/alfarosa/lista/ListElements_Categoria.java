/*
 * Holds one category card's title, description text and an int that ListAdapter_Categorias uses as
 * a drawable resource id for the card image's background. The adapter reads it through the
 * getters; the fields are also public and can be changed in place.
 */
package com.example.alfarosa.lista;

public class ListElements_Categoria {

   public String Categoria,Información;
   /**
    * Must be a valid drawable resource id, because the adapter passes it to setBackgroundResource.
    */
   public int Color_contorno;

    public ListElements_Categoria(String categoria, String información, int color_contorno) {
        this.Categoria = categoria;
        this.Información = información;
        this.Color_contorno = color_contorno;
    }

    public String getCategoria() {
        return Categoria;
    }

    public void setCategoria(String categoria) {
        Categoria = categoria;
    }

    public String getInformación() {
        return Información;
    }

    public void setInformación(String información) {
        Información = información;
    }

    public int getColor_contorno() {
        return Color_contorno;
    }

    public void setColor_contorno(int color_contorno) {
        Color_contorno = color_contorno;
    }

    @Override
    public String toString() {
        return "ListElements_Categoria{" +
                "Categoria='" + Categoria + '\'' +
                ", Información='" + Información + '\'' +
                ", Color_contorno=" + Color_contorno +
                '}';
    }
}
