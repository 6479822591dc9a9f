/*
 * Wires the ad collaborators for one ad type from Android, application, render, open-measurement,
 * impression and tracker components plus an optional config. Each collaborator sits in a Kotlin
 * lazy delegate behind a getter, so it is built on first read and then shared by every later
 * reader in this instance. createAdView pulls in the session, request-handling and rendering
 * chain, while createAdRequest pulls in the playback, display, banner, media and cache chain. The
 * constructor itself builds nothing.
 */
package ads.components

import config.ConfigProvider

class AdComponents(
    private val androidComponent: AndroidComponent,
    private val applicationComponent: ApplicationComponent,
    private val adType: AdType,
    val renderComponent: RenderComponent,
    private val openMeasurementComponent: OpenMeasurementComponent,
    private val config: ConfigProvider?,
    private val impressionComponent: ImpressionComponent,
    private val trackerComponent: TrackerComponent
) {
    /**
     * The default lazy mode synchronizes the first computation, so concurrent first reads still
     * produce a single SessionSetup.
     */
    private val sessionManagerLazy = lazy {
        SessionSetup(
            applicationComponent.f(),
            applicationComponent.l(),
            applicationComponent.p(),
            androidComponent.h(),
            adType,
            config
        )
    }

    private val adWorkerLazy = lazy {
        AdWorker(trackerComponent.a())
    }

    private val baseSessionLazy = lazy {
        BaseSession()
    }

    /**
     * Reading adViewState forces baseSession first, so the view state holds the same BaseSession
     * that any later reader of baseSession gets.
     */
    private val adViewStateLazy = lazy {
        AdViewState(baseSession)
    }

    /**
     * The object built here is an AdLoader; it is exposed through the eventBus getter and handed
     * to the request handler as its eventBus.
     */
    private val eventBusLazy = lazy {
        AdLoader(
            context = androidComponent.context,
            webView = applicationComponent.i(),
            slotInitializer = applicationComponent.q(),
            player = applicationComponent.b(),
            omInitializer = androidComponent.f(),
            adLifecycle = applicationComponent.l(),
            omFactory = applicationComponent.m(),
            rendererSkeletonComponent = applicationComponent.r(),
            adPodManager = applicationComponent.a(),
            config = config,
            adBreakState = applicationComponent.e()
        )
    }

    /**
     * This lambda reads eventBus and measurementHelper, whose delegates are declared further down.
     * That works only because no delegate is read during construction, so every delegate field is
     * set before any lambda runs. Unlike visibilityTracker, this ViewabilityTracker is built fresh
     * and owned only by this handler.
     */
    private val requestHandlerLazy = lazy {
        AdRequestHandler(
            adType = adType,
            surfaceView = applicationComponent.j(),
            eventBus = eventBus,
            renderErrorHandler = applicationComponent.h(),
            viewabilityTracker = ViewabilityTracker(androidComponent.a()),
            measurementHelper = measurementHelper,
            adPodManager = openMeasurementComponent.a(),
            interactionTracker = trackerComponent.a()
        )
    }

    private val adRendererLazy = lazy {
        AdRenderer(
            adType,
            applicationComponent.f(),
            measurementHelper,
            interactionTracker = trackerComponent.a()
        )
    }

    private val measurementHelperLazy = lazy {
        MeasurementHelper(
            androidComponent.a()
        )
    }

    private val adConfigLazy = lazy {
        AdConfiguration()
    }

    /**
     * The first read also forces adViewState (and through it baseSession), adConfiguration and
     * visibilityTracker. Those instances are then shared with bannerLayout and createAdRequest.
     */
    private val playbackControllerLazy = lazy {
        PlaybackController(
            applicationComponent.j(),
            applicationComponent.f(),
            adViewState,
            applicationComponent.o(),
            adType,
            applicationComponent.h(),
            applicationComponent.n(),
            config,
            openMeasurementComponent.a(),
            adConfiguration,
            visibilityTracker,
            adIntegrityChecker = impressionComponent.a(),
            interactionTracker = trackerComponent.a()
        )
    }

    private val bannerLayoutLazy = lazy {
        BannerLayout(
            context = androidComponent.context,
            eventBus = androidComponent.e(),
            surfaceView = applicationComponent.j(),
            adWorker = adWorker,
            adLoader = applicationComponent.p(),
            config = config,
            renderErrorHandler = applicationComponent.h(),
            visibilityTracker = visibilityTracker,
            interactionTracker = trackerComponent.a()
        )
    }

    private val adDisplayLazy = lazy {
        AdDisplay(
            applicationComponent.h(),
            applicationComponent.n(),
            interactionTracker = trackerComponent.a()
        )
    }

    /**
     * The first read forces networkState, and no other member here reads it.
     */
    private val mediaPlayerLazy = lazy {
        MediaPlayer(
            androidComponent.e(),
            networkState
        )
    }

    private val cacheSettingsLazy = lazy {
        CacheSettings(trackerComponent.a())
    }

    private val networkStateLazy = lazy {
        NetworkState()
    }

    /**
     * Nothing is constructed here; the first read caches whatever openMeasurementComponent.b()
     * returns, so later reads do not call b() again.
     */
    private val visibilityTrackerLazy = lazy {
        openMeasurementComponent.b()
    }

    /**
     * Returns a new AdViewFactory on every call; only the lazily cached collaborators passed in
     * are shared between calls. The first call forces sessionManager, requestHandler (with its
     * AdLoader and MeasurementHelper) and adRenderer.
     */
    fun createAdView() = AdViewFactory(
        adType,
        applicationComponent.j(),
        applicationComponent.q(),
        applicationComponent.p(),
        sessionManager,
        requestHandler,
        adRenderer,
        config,
        trackerComponent.a()
    )

    /**
     * Also returns a new factory per call. Its first call forces the playback, display,
     * visibility, banner, media (with networkState) and cache collaborators.
     */
    fun createAdRequest() = AdRequestFactory(
        adType,
        applicationComponent.q(),
        applicationComponent.j(),
        applicationComponent.p(),
        playbackController,
        adDisplay,
        visibilityTracker,
        bannerLayout,
        renderComponent.a(),
        mediaPlayer,
        cacheSettings,
        config,
        interactionTracker = trackerComponent.a()
    )

    /**
     * Exposes the cached SessionSetup typed as SessionManager.
     */
    val sessionManager: SessionManager get() = sessionManagerLazy.value

    val requestHandler: RequestHandler get() = requestHandlerLazy.value

    val adRenderer get() = adRendererLazy.value

    private val measurementHelper get() = measurementHelperLazy.value

    private val eventBus get() = eventBusLazy.value

    private val adConfiguration get() = adConfigLazy.value

    private val visibilityTracker get() = visibilityTrackerLazy.value

    private val baseSession get() = baseSessionLazy.value

    private val adViewState get() = adViewStateLazy.value

    private val adWorker get() = adWorkerLazy.value

    private val adDisplay get() = adDisplayLazy.value

    private val mediaPlayer get() = mediaPlayerLazy.value

    private val cacheSettings get() = cacheSettingsLazy.value

    private val networkState get() = networkStateLazy.value

    private val bannerLayout get() = bannerLayoutLazy.value

    private val playbackController get() = playbackControllerLazy.value
}
