// Stand-in for Emojicon (io.github.rockerhieu.emojicon), not served: a grid of common emoji and a backspace key;
// clicks go to the host activity (or parent fragment) listeners.
package io.github.rockerhieu.emojicon;

import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconsFragment extends Fragment {
    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE0E", "\uD83D\uDE09",
            "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34", "\uD83E\uDD14", "\uD83D\uDE44", "\uD83D\uDE4F",
            "\uD83D\uDC4D", "\uD83D\uDC4F", "\u2764\uFE0F", "\uD83D\uDD25", "\uD83C\uDF89", "\uD83C\uDF39", "\uD83D\uDCAF"};

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    /**
     * useSystemDefault is ignored: emoji always show as system text, while the library draws its
     * own emoji images unless it is true.
     */
    public static EmojiconsFragment newInstance(boolean useSystemDefault) {
        return new EmojiconsFragment();
    }

    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    public static void backspace(EditText editText) {
        // Edits the text directly; the library's backspace() sends the field a delete key event
        // instead, which key listeners on the field would see.
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            start = end = text.length();
        }
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            text.delete(Character.offsetByCodePoints(text, start, -1), start);
        }
    }

    /**
     * With neither listener on a host, clicks go unreported; the library's fragments throw an
     * IllegalArgumentException when attached to such a host.
     */
    private Object listenerHost(Class<?> type) {
        return type.isInstance(getParentFragment()) ? getParentFragment() : type.isInstance(getActivity()) ? getActivity() : null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(getContext());
        grid.setNumColumns(7);
        grid.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, EMOJI));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Object host = listenerHost(EmojiconGridFragment.OnEmojiconClickedListener.class);
            if (host != null) {
                ((EmojiconGridFragment.OnEmojiconClickedListener) host).onEmojiconClicked(new Emojicon(EMOJI[position]));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView backspace = new TextView(getContext());
        backspace.setText("\u232B");
        backspace.setTextSize(22);
        backspace.setGravity(Gravity.END);
        backspace.setPadding(0, 0, 40, 10);
        backspace.setOnClickListener(v -> {
            Object host = listenerHost(OnEmojiconBackspaceClickedListener.class);
            if (host != null) {
                ((OnEmojiconBackspaceClickedListener) host).onEmojiconBackspaceClicked(v);
            }
        });
        root.addView(backspace);
        return root;
    }
}
