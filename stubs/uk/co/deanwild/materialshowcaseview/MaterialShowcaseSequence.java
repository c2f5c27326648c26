// Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview), not served: shows its showcases one
// after another, each when the one before is dismissed.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.LinkedList;
import java.util.Queue;

public class MaterialShowcaseSequence {
    private final Activity activity;
    private final Queue<MaterialShowcaseView> queue = new LinkedList<>();

    public MaterialShowcaseSequence(Activity activity) {
        this.activity = activity;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView view) {
        view.setOnDismiss(this::start);
        queue.add(view);
        return this;
    }

    public void start() {
        MaterialShowcaseView next = queue.poll();
        if (next != null) {
            next.show(activity);
        }
    }
}
