/*
 * Checked exception for this package, with the four standard constructors that pass a message, a
 * cause, both or neither to Exception.
 */
package gov.rallaren.genome.ecovista;

public class EcoVistaException extends Exception {
    public EcoVistaException() {
        super();
    }

    public EcoVistaException(String message) {
        super(message);
    }

    public EcoVistaException(String message, Throwable cause) {
        super(message, cause);
    }

    public EcoVistaException(Throwable cause) {
        super(cause);
    }
}
