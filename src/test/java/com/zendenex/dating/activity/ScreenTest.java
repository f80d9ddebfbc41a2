package com.zendenex.dating.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenex.dating.net.ApiClient;
import com.zendenex.dating.stub.ApiServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Opens the Connections screen as the app does, signed in against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	protected ApiServer server;
	protected ActivityConnection activity;

	/** Saves token as sign-in does and opens the screen, with the index extra unless it is null. */
	protected ActivityConnection open(String token, Integer index) throws IOException {
		// Started once per test and reused by later open calls, so likes deleted earlier in the
		// same test stay deleted.
		if (server == null) {
			server = ApiServer.start();
			ApiClient.setBaseUrl(server.url());
		}
		// commit writes before returning, so the token is stored before the activity is created on
		// the next line.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", token).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityConnection.class);
		if (index != null) {
			intent.putExtra("index", index);
		}
		// setup() runs create, start, resume and makes the window visible before returning.
		activity = Robolectric.buildActivity(ActivityConnection.class, intent).setup().get();
		return activity;
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	protected static void waitFor(BooleanSupplier condition) {
		// Gives up after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the screen did not change in time");
			}
			// Runs the main looper's due tasks; the short sleep lets the HTTP threads deliver
			// their responses.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	protected RecyclerView list(int id) {
		return activity.findViewById(id);
	}

	/** Waits until the list has loaded rows people (its adapter adds the footer row). */
	protected void waitForRows(int listId, int rows) {
		// The adapter always has one footer row, so rows people means rows + 1 items.
		waitFor(() -> list(listId).getAdapter() != null && list(listId).getAdapter().getItemCount() == rows + 1);
		idle();
	}

	protected View row(int listId, int position) {
		// Only rows that are laid out have a view holder.
		return list(listId).findViewHolderForAdapterPosition(position).itemView;
	}

	/** The resource that the image view parent's id shows was made from. */
	protected static int imageRes(View parent, int id) {
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
