package gov.rallaren.genome.ecovista.gui.annotation;

/**
 * One annotated interval on the query: its type name and its start and end positions.
 */
public class Annotation {
    public final String name;
    public final int start;
    public final int end;
    /**
     * Positions are stored as given, with no check that start is at most end.
     */
    public Annotation(String name, int start, int end) {
        this.name = name;
        this.start = start;
        this.end = end;
    }
}
