/*
 * Exercises watch-together against the TestServer. It hosts the room lobby fragment on a plain
 * activity, creates a room from the create-room form, and opens TogetherActivity screens. Each of
 * those screens is bound to its own TogetherService. Room tokens come from a direct intoRoom HTTP
 * call. The device identity is switched through Settings.Secure ANDROID_ID before each screen or
 * request, so owner and member act under different ids in one process. Every screen a test builds
 * is recorded in built together with its teardown, and @After destroys each one still recorded,
 * oldest first.
 */
package com.welsalio.socket.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.Constant;
import com.welsalio.TestServer;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.app.view.activity.room.CreateRoomActivity;
import com.welsalio.socket.core.message.SocketMessage;
import com.welsalio.socket.http.MapParamBuild;
import com.welsalio.socket.http.WebSocketHttpApi;
import com.welsalio.socket.http.entry.Room;
import com.welsalio.socket.http.service.WebSocketService;
import com.welsalio.socket.together.fragment.MessageFragment;
import com.welsalio.socket.together.fragment.RoomListFragment;
import com.xiafantv.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import xyz.doikki.videoplayer.player.VideoView;

/** Watch together: the lobby, a room made from the video page, a member who follows the owner, chat, kick, refusal. */
@RunWith(RobolectricTestRunner.class)
public class TogetherRoomTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** How to destroy each screen (with its service) a test built, so that nothing of it runs in a later test. */
    private final Map<Object, Runnable> built = new LinkedHashMap<>();

    @Before
    public void setUp() {
        TestServer.get();
        for (String ep : new String[]{"ep1", "ep2"}) {
            // Registers both episode URLs with ShadowMediaPlayer: 600000 ms (ten minutes) long,
            // with no preparation delay. The players can then prepare these URLs, and the 120000
            // ms seek below lies inside the media.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constant.SERVER_HOST + "media/video/" + ep + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
    }

    @After
    public void tearDown() {
        // The keys are iterated over a copy because destroy removes entries from the map.
        // LinkedHashMap keeps insertion order, so screens are torn down in the order they were
        // built.
        for (Object screen : new ArrayList<>(built.keySet())) destroy(screen);
    }

    private void destroy(Object screen) {
        // Removing the entry means a screen destroyed inside a test is not destroyed again by
        // tearDown. A screen that was never recorded gives null here and throws a
        // NullPointerException.
        built.remove(screen).run();
    }

    private <T extends AppCompatActivity> ActivityController<T> built(ActivityController<T> controller) {
        built.put(controller.get(), () -> controller.pause().stop().destroy());
        return controller;
    }

    /** Runs the main looper (with time, for layout and the player) until the condition holds, 10 s at most. */
    private static void await(BooleanSupplier condition) {
        // The condition is polled on the main looper in 50 ms steps, which lets layout and the
        // shadow players' time advance between checks.
        TestServer.await(Duration.ofMillis(50), condition);
    }

    private void device(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Opens the room screen; its bound TogetherService is a service of its own. */
    private TogetherActivity open(Intent intent) {
        ServiceController<TogetherService> service = Robolectric.buildService(TogetherService.class).create();
        // bindService for TogetherService now returns this service's binder. The next open
        // replaces the mapping, so the screen must bind during its own setup, on the next line,
        // before another screen is opened.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TogetherService.class), service.get().onBind(null));
        ActivityController<TogetherActivity> screen = Robolectric.buildActivity(TogetherActivity.class, intent).setup();
        // The activity is stopped before its service is destroyed, so the screen never outlives
        // the binder it holds.
        built.put(screen.get(), () -> {
            screen.pause().stop().destroy();
            service.destroy();
        });
        return screen.get();
    }

    private static VideoView player(TogetherActivity a) {
        return a.findViewById(R.id.video_view);
    }

    /** The texts of the room's chat tab. */
    private static List<String> texts(TogetherActivity a) {
        List<String> out = new ArrayList<>();
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof MessageFragment)) continue;
            try {
                // The chat lines are read from MessageFragment's private messages field through
                // reflection. If that field is renamed, the test fails with an AssertionError
                // rather than returning an empty list.
                Field field = MessageFragment.class.getDeclaredField("messages");
                field.setAccessible(true);
                for (Object m : (List<?>) field.get(f)) out.add(((SocketMessage.Message) m).text);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return out;
    }

    /** The menu button of the first member row that has one (the owner's row has none). */
    private static android.view.View kickButton(RecyclerView users) {
        for (int i = 0; i < users.getChildCount(); i++) {
            android.view.View button = users.getChildAt(i).findViewById(R.id.button);
            if (button.getVisibility() == android.view.View.VISIBLE) return button;
        }
        // Null while no member row with a visible button is laid out yet, which is what the awaits
        // below poll for.
        return null;
    }

    /** The room the next started screen enters (it must be the room screen, with a token). */
    private static Room entered(AppCompatActivity host) {
        // peekNextStartedActivity leaves the intent queued and getNextStartedActivity consumes it,
        // so a second call to entered sees the next started screen.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TogetherActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getStringExtra("token").isEmpty());
        // The room's video and the vod extra must be the same title.
        assertEquals(((Room) intent.getSerializableExtra("room")).videoData.vod_id, ((VideoInformation) intent.getSerializableExtra("vod")).vod_id);
        return (Room) intent.getSerializableExtra("room");
    }

    /** Opens the lobby on a plain screen; the first category's page once it shows its two rooms (row 0 is the list's pull-to-refresh header). */
    private static android.view.View lobby(ActivityController<AppCompatActivity> controller, RoomListFragment lobby) {
        // The theme is set before setup because setup creates the activity's views under the theme
        // in force.
        controller.get().setTheme(R.style.AppTheme);
        controller.setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, lobby).commitNow();
        // ViewPager2's FragmentStateAdapter tags its page fragments "f" plus the position, so f0
        // is the first category's page.
        await(() -> lobby.getChildFragmentManager().findFragmentByTag("f0") != null);
        android.view.View page = lobby.getChildFragmentManager().findFragmentByTag("f0").getView();
        RecyclerView list = page.findViewById(R.id.list);
        // With the header at adapter position 0, the two rooms sit at positions 1 and 2. Waiting
        // for position 2 to have a view holder means both rows are laid out.
        await(() -> "房间个数：2个".equals(((TextView) page.findViewById(R.id.room_size_text)).getText().toString())
                && list.findViewHolderForAdapterPosition(2) != null);
        return page;
    }

    @Test
    public void lobbyListsCategoryRoomsJoinsOneAndPicksARandomRoomOfTheLabelsCategory() {
        device("lobby-device");
        ActivityController<AppCompatActivity> controller = built(Robolectric.buildActivity(AppCompatActivity.class));
        AppCompatActivity host = controller.get();
        RoomListFragment lobby = new RoomListFragment();
        RecyclerView list = lobby(controller, lobby).findViewById(R.id.list);
        // Position 1 is the first room, just below the pull-to-refresh header.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        String number = ((TextView) first.itemView.findViewById(R.id.room_number)).getText().toString();
        first.itemView.findViewById(R.id.item).performClick();
        assertEquals(number, entered(host).room_number);

        // the fourth label (动漫) has one room: the random room is that one
        RecyclerView labels = lobby.getView().findViewById(R.id.label_list);
        await(() -> labels.findViewHolderForAdapterPosition(3) != null);
        labels.findViewHolderForAdapterPosition(3).itemView.performClick();
        // After the fourth label is chosen, the random button can only pick that category's single
        // room, so the room number it enters is fixed.
        lobby.getView().findViewById(R.id.random_button).performClick();
        assertEquals("100004", entered(host).room_number);
    }

    @Test
    public void lobbyShowsItsRoomsOnceAfterAReturn() {
        device("lobby-device");
        ActivityController<AppCompatActivity> controller = built(Robolectric.buildActivity(AppCompatActivity.class));
        RecyclerView list = lobby(controller, new RoomListFragment()).findViewById(R.id.list);
        int shown = list.getAdapter().getItemCount();
        // Pausing and resuming makes the lobby reload. Once the loading text is gone, an unchanged
        // item count shows the rooms were not appended a second time.
        controller.pause().resume();
        await(() -> TestServer.withText(controller.get().findViewById(android.R.id.content), "正确请求房间数据...") == null);
        assertEquals(shown, list.getAdapter().getItemCount());
    }

    /** A re-created lobby (rotation) shows the first category's rooms again. */
    @Test
    public void lobbyShowsItsRoomsWhenRecreated() {
        device("lobby-device");
        ActivityController<AppCompatActivity> controller = built(Robolectric.buildActivity(AppCompatActivity.class));
        lobby(controller, new RoomListFragment());
        // The recreated activity restores its fragments, so the lobby is looked up again through
        // the new fragment manager rather than through the old instance.
        controller.recreate();
        androidx.fragment.app.FragmentManager pages = controller.get().getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        await(() -> pages.findFragmentByTag("f0") != null && "房间个数：2个".equals(((TextView) pages.findFragmentByTag("f0").getView().findViewById(R.id.room_size_text)).getText().toString()));
    }

    @Test
    public void memberFollowsTheOwnersSeekAndPauseChatsAndIsKicked() throws Exception {
        // the owner makes a room from the video page
        VideoInformation vod = NetWorkApi.generate().getVideoDetailedData(951).execute().body().data;
        device("owner-device");
        CreateRoomActivity form = built(Robolectric.buildActivity(CreateRoomActivity.class,
                new Intent(app, CreateRoomActivity.class).putExtra("vod", vod))).setup().get();
        // create is the form's click handler, and it is called here without a view.
        form.create(null);
        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        // The room screen intent the form started carries the created room. It is opened later as
        // the owner's screen.
        Intent ownerIntent = shadowOf(form).getNextStartedActivity();
        Room room = (Room) ownerIntent.getSerializableExtra("room");
        assertEquals(vod.vod_name + "的房间", room.room_name);

        // a member enters by the room number (the member's screen opens first: one player listener per process)
        device("member-device");
        // The member's token comes from an intoRoom call made in the member's name, the same kind
        // of token the room screen takes as its extra.
        Map<String, Object> into = WebSocketHttpApi.create(WebSocketService.class).intoRoom(MapParamBuild.get()
                .put("room_number", room.room_number).put("user_id", "member-device").build()).execute().body().data;
        TogetherActivity member = open(new Intent(app, TogetherActivity.class).putExtra("vod", vod).putExtra("room", room)
                .putExtra("token", (String) into.get("token")));
        // The id is switched back before the owner's screen opens, so that screen acts as the
        // owner.
        device("owner-device");
        TogetherActivity owner = open(ownerIntent);
        // The owner is seen as homeowner, both players are running, and the room counts two users,
        // so member and owner are connected to the same room.
        await(() -> owner.isHomeowner && player(owner).isPlaying() && player(member).isPlaying() && owner.room.userSize == 2);
        assertFalse(member.isHomeowner);

        // the owner seeks, then pauses with the play button: the member follows both
        player(owner).seekTo(120000);
        // The member reaching at least 120000 ms shows that it jumped to the owner's position
        // instead of playing on from the start.
        await(() -> player(member).getCurrentPosition() >= 120000);
        owner.findViewById(R.id.iv_play_v).performClick();
        await(() -> player(member).getCurrentPlayState() == VideoView.STATE_PAUSED);

        // chat from the member reaches the owner
        ((EditText) member.findViewById(R.id.input)).setText("大家好");
        member.findViewById(R.id.send_button).performClick();
        // The member's own message must show in its chat as well as in the owner's.
        await(() -> texts(owner).contains("大家好") && texts(member).contains("大家好"));

        // the owner goes to the next episode: both play it
        owner.findViewById(R.id.next_collection).performClick();
        // Index 1 is the second episode, ep2, on both screens.
        await(() -> member.parser.getCurrentSetNumberIndex() == 1 && owner.parser.getCurrentSetNumberIndex() == 1);

        // the member's connection breaks: the service reconnects it into the room
        member.socketClient.closeConnection(1006, "");
        // The loader shows at once, before any reconnect has run.
        assertTrue(member.loader.isVisible());
        // After the reconnect the loader is hidden, the socket is open again, and the owner still
        // counts two users.
        await(() -> !member.loader.isVisible() && member.socketClient.isOpen() && owner.room.userSize == 2);
        assertFalse(member.isFinishing());

        // the owner kicks the member from the members tab: the member's room closes
        ((android.view.ViewGroup) owner.findViewById(R.id.tab_layout)).getChildAt(3).performClick();
        await(() -> owner.findViewById(R.id.user_list) != null && kickButton(owner.findViewById(R.id.user_list)) != null);
        kickButton(owner.findViewById(R.id.user_list)).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // The third item, at position 2, of the popup menu the button opened is the one that
        // removes the member.
        menu.performItemClick(null, 2, 2);
        await(() -> member.isFinishing() && owner.room.userSize == 1);
        // The member is destroyed here, which removes it from built. tearDown then destroys only
        // the owner and the form.
        destroy(member);
    }

    @Test
    public void roomNumberOtherThanTheTokensIsRefused() throws Exception {
        device("stranger-device");
        // The token is issued for room 100002, but the screen is given room 100001. The screen has
        // to close itself on that mismatch.
        Map<String, Object> into = WebSocketHttpApi.create(WebSocketService.class).intoRoom(MapParamBuild.get()
                .put("room_number", "100002").put("user_id", "stranger-device").build()).execute().body().data;
        Room room = new Room();
        room.room_number = "100001";
        room.room_name = "周末电影夜";
        VideoInformation vod = NetWorkApi.generate().getVideoDetailedData(401).execute().body().data;
        TogetherActivity a = open(new Intent(app, TogetherActivity.class).putExtra("vod", vod).putExtra("room", room)
                .putExtra("token", (String) into.get("token")));
        await(a::isFinishing);
    }
}
