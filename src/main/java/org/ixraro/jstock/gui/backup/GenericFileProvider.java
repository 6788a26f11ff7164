package org.ixraro.jstock.gui.backup;

import b0.b_2;

/**
 * Declares nothing of its own; all behaviour is inherited from the superclass.
 */
public class GenericFileProvider extends b_2 {

}
