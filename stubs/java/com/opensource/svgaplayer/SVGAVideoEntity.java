// Stand-in for the SVGA player's SVGAVideoEntity (com.opensource.svgaplayer, not served here):
// a renderer, not rebuilt. It only holds the name of the asset it was parsed from.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final String name;

    public SVGAVideoEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
