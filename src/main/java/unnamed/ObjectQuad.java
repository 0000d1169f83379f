package unnamed;

/**
 * Object-quadruple
 */
public class ObjectQuad {
    private Object
        first  = null,
        second = null,
        third  = null,
        fourth = null;

    /**
     * Creates a quadruple with the first two values set
     */
    public ObjectQuad(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    // getter part

    public Object getFirst() {return first;}
    public Object getSecond() {return second;}
    public Object getThird() {return third;}
    public Object getFourth() {return fourth;}

    // setter part

    public void setThird(Object third) {
        this.third = third;
    }
    public void setFourth(Object fourth) {
        this.fourth = fourth;
    }
}
