/*
 * Base class for the app tests. It runs under RobolectricTestRunner, starts the local
 * TourGuideServer once per JVM and publishes its URL in a system property. Before each test it
 * clears the app's singletons and caches. Its static helpers build API interfaces aimed at a URL
 * or at a dead port, switch the network off, and turn callback-style calls into blocking ones by
 * pumping the main looper until a result shows up.
 */
package com.elvavex.guilds;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.Logics.WebService.ApiStatics;
import com.elvavex.guilds.Logics.WebService.ElvavexAPI;
import com.elvavex.guilds.categorycache.CategoryCache;
import com.elvavex.guilds.data.AdvertisementCache;
import com.elvavex.guilds.data.FavoriteList;
import com.elvavex.guilds.data.OfflineAddressCache;
import com.elvavex.guilds.data.SiteLoader;
import com.elvavex.guilds.placearchive.PlaceArchiveStore;
import com.elvavex.guilds.placetemp.PlaceTempStore;
import com.elvavex.guilds.search.cache.SearchArchive;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import tourguide.stub.TourGuideServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the web service stand-in, started once on a free
 * loopback port. Each test starts with the app's singletons and caches empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The stand-in's user, from its data file. */
    public static final String USER = "09150000007";
    public static final String PASSWORD = "tour1234";
    /**
     * Static and shared by every subclass in the JVM, so one server serves all test classes.
     */
    protected static TourGuideServer server;

    @BeforeClass
    public static void startServer() {
        // @BeforeClass runs once per subclass, and the null check keeps later classes from
        // starting a second server.
        if (server == null) {
            server = TourGuideServer.start(60);
            // resetApp clears ApiManager's api field, so no test reuses a client built by an
            // earlier one.
            System.setProperty("tourguide.baseUrl", server.baseUrl());
        }
    }

    @Before
    public void resetApp() {
        // Drops the sign-in state kept in ApiStatics, so a token from an earlier test is not
        // carried over.
        ApiStatics.oauthModel = null;
        ReflectionHelpers.setField(ApiManager.getInstance(), "api", null);
        // Robolectric gives each test a fresh application, but static fields can survive between
        // tests. Nulling each class's instance field makes the next getInstance start over.
        for (Class<?> c : new Class<?>[]{SearchArchive.class, PlaceArchiveStore.class, PlaceTempStore.class,
                FavoriteList.class, CategoryCache.class, SiteLoader.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // These two keep loaded data in static fields with other names, so they are cleared one by
        // one.
        ReflectionHelpers.setStaticField(OfflineAddressCache.class, "countries", null);
        ReflectionHelpers.setStaticField(AdvertisementCache.class, "ads", null);
    }

    /** An ElvavexAPI whose calls cannot connect: nothing listens on loopback port 1. */
    public static ElvavexAPI deadApi() {
        // Calls through this interface end in onFailure with a connection error, never in an HTTP
        // response.
        return apiAt("http://127.0.0.1:1/");
    }

    /** An ElvavexAPI that calls the server at baseUrl. */
    public static ElvavexAPI apiAt(String baseUrl) {
        // Retrofit requires the base URL to end with a slash; bodies are converted with Gson.
        return new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ElvavexAPI.class);
    }

    /** The device has no active network. */
    public static void disconnect() {
        // Only the shadow's active network is removed, after which ConnectivityChecker.isConnected
        // returns false.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Lets the main looper and the background tasks run until done holds. */
    public static void await(BooleanSupplier done) {
        // Fifteen seconds of wall time, checked before each round, so a condition that never holds
        // fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Idling delivers work posted to the main thread, such as AsyncTask onPostExecute and
            // Retrofit callbacks; the short sleep gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs one ApiManager call and waits for its reply. */
    public static <T> Response<T> call(Consumer<Callback<T>> request) {
        // Typed Object because the slot holds either the Response or the failure's Throwable; a
        // non-null value from either callback ends the wait.
        final AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                result.set(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                result.set(t);
            }
        });
        await(() -> result.get() != null);
        // A transport failure fails the test, while an HTTP error status still returns as a
        // Response for the caller to check.
        if (result.get() instanceof Throwable)
            throw new AssertionError((Throwable) result.get());
        // The cast holds because only onResponse stores a value that is not a Throwable.
        @SuppressWarnings("unchecked") Response<T> response = (Response<T>) result.get();
        return response;
    }

    /** Signs in as the stand-in's user through ApiManager.authorizer. */
    public static void signIn() {
        final AtomicReference<Object> done = new AtomicReference<>();
        // Returns after any outcome: a failure is stored but not thrown, so callers that need a
        // token must check it themselves.
        com.elvavex.guilds.Logics.WebService.ApiManager.getInstance().authorizer(USER, PASSWORD,
                new com.elvavex.guilds.Logics.WebService.ApiManager.ApiCallback<com.elvavex.guilds.Logics.Models.Oauth2Model>() {
                    @Override
                    public void onResponse(com.elvavex.guilds.Logics.Models.Oauth2Model response) {
                        // A null response is replaced by a marker, because await stops only on a
                        // non-null value.
                        done.set(response == null ? "none" : response);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        done.set(t);
                    }
                });
        await(() -> done.get() != null);
    }
}
