// Stand-in for Emojicon (io.github.rockerhieu.emojicon), not served: holds the emoji click listener type;
// the grid itself is drawn by EmojiconsFragment.
package io.github.rockerhieu.emojicon;

import androidx.fragment.app.Fragment;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment extends Fragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
