/*
 * Drives QrCodeViewModel through onCreate with a VmsService built as a dynamic proxy whose handler
 * answers by method name. Each test swaps one RxJava scheduler through RxJavaPlugins. The io
 * scheduler becomes trampoline, so requests run on the calling thread. The computation scheduler
 * becomes a TestScheduler, so delays pass only when the test advances it. The first test captures
 * the e-mail body passed to createQrCodeForEmail and checks its fields and the title. The second
 * steps time past the delay and checks that a ready model calls no service method. resetRx
 * restores the default schedulers after each test.
 */
package app.support.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.build.BuildInfo;
import app.config2.VmsService;
import app.settings.PreferenceSettings;
import app.time.ResourceRepositoryImpl;

import auth.AuthTokenStore;

import com.renvivex.common.dto.dma.Dma;
import com.renvivex.common.dto.qr.QrCodeResponse;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import mvpd.MvpdAuthStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.catalog.MemoryKeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class QrCodeViewModelTest {

    @After
    public void resetRx() {
        // Undoes the scheduler handlers each test installs, so a trampoline or TestScheduler never
        // reaches the next test.
        RxJavaPlugins.reset();
    }

    /** The support e-mail names unknown location fields, upper-cases the DMA id and region, names the signed-in provider, and the QR URL becomes the title. */
    @Test
    public void requestsTheSupportQrCodeWithTheDeviceAndSignInDetails() {
        // With trampoline as the io scheduler, the DMA lookup and the QR request complete during
        // onCreate and the looper idle, with no extra waiting.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Context context = RuntimeEnvironment.getApplication();
        List<String> bodies = new ArrayList<>();
        Dma dma = new Dma();
        dma.setDmaId("nyc");
        dma.setRegion("ny");
        // Only getDma and createQrCodeForEmail are answered. Any other method throws, so an
        // unexpected service call fails the test.
        VmsService vms = (VmsService) Proxy.newProxyInstance(VmsService.class.getClassLoader(), new Class<?>[]{VmsService.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getDma")) return Single.just(dma);
                    if (method.getName().equals("createQrCodeForEmail")) {
                        // The third argument is the e-mail body; it is recorded so its text can be
                        // checked.
                        bodies.add((String) args[2]);
                        QrCodeResponse response = new QrCodeResponse();
                        response.setQrimageurl("http://127.0.0.1/qr.png");
                        return Single.just(response);
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
        MvpdAuthStore pass = new MvpdAuthStore(new MemoryKeyValueStore());
        // The MVPD store names "cableco", which the body must report as the provider. The
        // AuthTokenStore stays empty, which the body reports as "logged out".
        pass.setProviderId("cableco");
        QrCodeViewModel viewModel = new QrCodeViewModel(new PreferenceSettings(context), new ResourceRepositoryImpl(context), vms,
                new AuthTokenStore(new MemoryKeyValueStore()), pass);
        // buildInfo is assigned as a field after construction and must be set before onCreate.
        viewModel.buildInfo = new BuildInfo(context);

        // The owner hands out a new registry on every call; the view model receives it only as an
        // argument.
        LifecycleOwner owner = () -> new LifecycleRegistry(() -> null);
        viewModel.onCreate(owner);
        // Idling the main looper delivers anything posted back to the main thread before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one QR request is expected. "nyc" and "ny" from the DMA must appear upper-cased
        // as "NYC" and "NY".
        assertEquals(1, bodies.size());
        String body = bodies.get(0);
        assertTrue(body, body.contains("IP: unknown"));
        assertTrue(body, body.contains("DMA: NYC"));
        assertTrue(body, body.contains("Region: NY"));
        assertTrue(body, body.contains("Token: logged out"));
        assertTrue(body, body.contains("Provider: cableco"));
        assertEquals("http://127.0.0.1/qr.png", viewModel.getTitle());
        viewModel.onDestroy(owner);
    }

    /** The primary action runs once the configured seconds have passed, not before; a model whose QR image has loaded asks for no new code. */
    @Test
    public void runsThePrimaryActionAfterTheDelayAndSkipsTheRequestOnceReady() {
        TestScheduler clock = new TestScheduler();
        // Time on the TestScheduler stands still until advanceTimeBy, so the delayed primary
        // action can be checked on each side of its deadline.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        Context context = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        VmsService vms = (VmsService) Proxy.newProxyInstance(VmsService.class.getClassLoader(), new Class<?>[]{VmsService.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    // Every call is recorded and returns a Single that never emits, so calls stays
                    // empty only if the model requests nothing.
                    return Single.never();
                });
        PreferenceSettings settings = new PreferenceSettings(context);
        QrCodeViewModel viewModel = new QrCodeViewModel(settings, new ResourceRepositoryImpl(context), vms,
                new AuthTokenStore(new MemoryKeyValueStore()), new MvpdAuthStore(new MemoryKeyValueStore()));
        viewModel.buildInfo = new BuildInfo(context);
        int[] actions = new int[1];
        // Counts runs of the primary action. The lambda returns Unit because the setter takes a
        // Kotlin function.
        viewModel.setPrimaryAction(() -> { actions[0]++; return kotlin.Unit.INSTANCE; });
        // Marks the QR image as already loaded before onCreate, which is what must suppress the
        // service request.
        viewModel.setReady(true);

        LifecycleOwner owner = () -> new LifecycleRegistry(() -> null);
        viewModel.onCreate(owner);
        // getLastUpdated() gives the delay in seconds. If it returned 30, the clock first moves 29
        // s and the action must not have run.
        clock.advanceTimeBy(settings.getLastUpdated() - 1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, actions[0]);
        // The last second reaches the full delay, so the action runs exactly once.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, actions[0]);
        assertTrue(calls.isEmpty());
    }
}
