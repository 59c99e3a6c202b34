// Stand-in for the statistics SDK's identifier provider (vcode.VCodeIdentifier) that the tips SDK's VCodeConfig carries; the
// tips code reads nothing from it.
package vcode;

import java.io.Serializable;

public interface VCodeIdentifier extends Serializable {
}
