/*
 * Contract for a letter that can be compared with a plain char or with another object.
 */
package gov.rallaren.genome.ecovista.gui.reads;

public interface Letter {
    public boolean equals(char c);
    public boolean equals(Object o);
}
