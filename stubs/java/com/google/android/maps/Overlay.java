// Stand-in for Google Maps v1 (com.google.android.maps, the SDK add-on no registry serves):
// the base of everything laid over a MapView. Draws nothing.
package com.google.android.maps;

public abstract class Overlay {
}
