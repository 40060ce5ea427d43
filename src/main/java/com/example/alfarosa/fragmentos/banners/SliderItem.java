/*
 * Holds a single image string, set in the constructor and readable only through its getter.
 */
package com.example.alfarosa.fragmentos.banners;

public class SliderItem {
    private String imagen;

    public SliderItem(String imagen) {
        this.imagen = imagen;
    }

    public String getImagen() {
        return imagen;
    }
}
