/* Stand-in for the IDE UI's image keys; the images of stubs/icons are blank placeholders. */
package io.toro.coder.ui;

public interface Images {
    String BREAKPOINT_SMALL = "icons/breakpoint_small.png";
    String FLUX = "icons/flux.png";
}
