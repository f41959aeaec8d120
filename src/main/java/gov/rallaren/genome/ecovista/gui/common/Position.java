/*
 * Start and end pair compared by value, used to tell whether a requested range differs from the
 * last one.
 */
package gov.rallaren.genome.ecovista.gui.common;

public class Position {
    
    public int start, end;
    
    public Position(int start, int end){
        this.start = start;
        this.end = end;
    }
    
    public boolean equals(Position p){
        boolean is_equal = false;
        if(p != null && p.start == this.start && p.end == this.end){
            is_equal = true;
        }
        return is_equal;
    }
    /**
     * Defers to the typed overload, so only another Position with the same start and end is equal.
     */
    public boolean equals (Object o) {
      boolean is_equal = false;
      if(o != null && o instanceof Position){
          is_equal = equals((Position)o);
      }
      return is_equal;
    }
}
