/*
 * Tracks a multi-step upload as an ordered list of Steps plus a separate total Step whose max is
 * the sum of every step's max. Callers add steps first, then report progress on the current step,
 * call advance to fill it and move on, and read getProgress as a fraction from 0 to 1. Weights are
 * stored by label, so duplicate labels share the last weight put.
 */
package app.posting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class UploadProgress {
    public Step current;
    /**
     * Running sum of all step maxima, used as the total step's max.
     */
    public int completed;
    public ArrayList steps;
    public Step total;
    public HashMap weights;

    public UploadProgress() {
        this.weights = new HashMap();
        this.completed = 0;

        this.steps = new ArrayList(0);
    }

    // The weight scales both the step's size and the progress reported for it
    public final void addWeightedStep(float weight, String label) {
        // A weight of 0.5 yields a step of max 50.
        addStep((int) (weight * 100), label);
        weights.put(label, weight);
    }

    public final void addStep(int amount, String label) {
        Step step = new Step(amount, label);
        steps.add(step);
        // Each add resets current to the first step, so steps must all be added before progress is
        // reported.
        current = (Step) steps.get(0);
        completed += step.max;
        // Replacing total resets its progress to zero.
        total = new Step(completed, "Total");
    }

    public final void advance() {
        Step step = current;
        step.progress = step.max;
        // On the last step current stays put, so extra calls only refill it.
        if (steps.size() > steps.indexOf(current) + 1)
            current = (Step) steps.get(steps.indexOf(current) + 1);
    }

    public final float getProgress() {
        Step step = total;
        // With a total max of 150 and progress of 75 this returns 0.5; before any step is added it
        // returns 0.
        if (step != null)
            return (float) step.progress / step.max;
        return 0F;
    }

    public final void setCurrentProgress(int progress) {
        int total = 0;
        // setCurrentProgress needs at least one added step, because current is null until then.
        float weight = weights.containsKey(current.label) ? ((Float) weights.get(current.label)).floatValue() : 1.0F;
        // With weight 0.5, a progress of 80 stores 40.
        current.progress = (int) (progress * weight);
        Step step = this.total;
        Iterator it = steps.iterator();

        // The total is recomputed from every step, so finished steps keep counting toward it.
        while (it.hasNext()) {
            total += ((Step) it.next()).progress;
        }
        step.progress = total;
    }

    public final class Step {
        public String label;
        public int max;
        public int progress;

        public Step(int max, String label) {
            this.progress = 0;
            this.max = max;
            this.label = label;
        }
    }
}
