package com.ralvirel.gst.element;

/**
 * Convenience wrapper for &lt;tee /&gt; element
 */
public class Tee extends LazySource implements FilterWrapper {

    public Tee() {
        this(null/*name*/);
    }
    
    public Tee(String name) {
        super("tee", name);
    }
    
    /**
     * Returns the number of src pads that have
     * been linked with something.  Will only return
     * a correct value once it has bee initiated
     * (downstream elements requested).
     * @return
     */
    public int getSrcPadCount() {
        Integer count = null;
        if(isInstantiated()) {
            count = (Integer)this.getProperty("num-src-pads");
        }
        return count == null ? 0 : count;
    }
    
}
