// Stand-in for the showcase library, which no registry here serves: only what HomeActivity calls.
package uk.co.deanwild.materialshowcaseview;

/** Settings shared by the items of a sequence. */
public class ShowcaseConfig {

    private long delay;

    /** Milliseconds to wait before each item is shown. */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
