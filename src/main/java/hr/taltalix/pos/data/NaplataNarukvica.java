/*
 * Declares an empty serializable type with no fields or methods of its own.
 */
package hr.taltalix.pos.data;

import java.io.Serializable;

public class NaplataNarukvica implements Serializable {
}
