/*
 * Declares an empty subclass of the androidx FileProvider that inherits all of its behaviour.
 */
package org.ixraro.jstock.gui.backup;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
