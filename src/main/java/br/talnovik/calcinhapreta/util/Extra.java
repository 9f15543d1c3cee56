/*
 * Intent extra keys for passing an image list and a starting position.
 */
package br.talnovik.calcinhapreta.util;

public class Extra {
    public static final String IMAGES = "br.talnovik.calcinhapreta.IMAGES";
    public static final String IMAGE_POSITION = "br.talnovik.calcinhapreta.IMAGE_POSITION";
    
}
