/** Objects AdComponents builds; each only keeps its constructor arguments. */
package ads.components

import android.content.Context
import config.ConfigProvider

/**
 * Implements the memberless SessionManager, so AdViewFactory can hold it through that type.
 */
class SessionSetup(
    val adController: Any, val adLifecycle: Any, val adLoader: Any, val storage: Any,
    val adType: AdType, val config: ConfigProvider?
) : SessionManager

class AdWorker(val interactionTracker: Any)

/**
 * Has no state at all, so one instance is told from another only by identity, which is what
 * AdComponentsTest and AdExample compare.
 */
class BaseSession

/**
 * Wraps one BaseSession; PlaybackController takes it typed rather than as Any.
 */
class AdViewState(val baseSession: BaseSession)

class AdLoader(
    val context: Context, val webView: Any, val slotInitializer: Any, val player: Any,
    val omInitializer: Any, val adLifecycle: Any, val omFactory: Any,
    val rendererSkeletonComponent: Any, val adPodManager: Any, val config: ConfigProvider?,
    val adBreakState: Any
)

/**
 * Implements the memberless RequestHandler for AdViewFactory; its eventBus parameter is typed
 * AdLoader, so only an AdLoader fits there, while the other eventBus parameters take Any.
 */
class AdRequestHandler(
    val adType: AdType, val surfaceView: Any, val eventBus: AdLoader, val renderErrorHandler: Any,
    val viewabilityTracker: ViewabilityTracker, val measurementHelper: MeasurementHelper,
    val adPodManager: Any, val interactionTracker: Any
) : RequestHandler

/**
 * ViewabilityTracker and MeasurementHelper each keep one measurementSource and nothing else.
 */
class ViewabilityTracker(val measurementSource: Any)

class AdRenderer(
    val adType: AdType, val adController: Any, val measurementHelper: MeasurementHelper,
    val interactionTracker: Any
)

class MeasurementHelper(val measurementSource: Any)

class AdConfiguration

/**
 * Holds a visibilityTracker, as AdRequestFactory and BannerLayout do; AdComponentsTest requires
 * the three to be one object for every request.
 */
class PlaybackController(
    val surfaceView: Any, val adController: Any, val adViewState: AdViewState, val playerState: Any,
    val adType: AdType, val renderErrorHandler: Any, val displayHandler: Any,
    val config: ConfigProvider?, val adPodManager: Any, val adConfiguration: AdConfiguration,
    val visibilityTracker: Any, val adIntegrityChecker: Any, val interactionTracker: Any
)

class BannerLayout(
    val context: Context, val eventBus: Any, val surfaceView: Any, val adWorker: AdWorker,
    val adLoader: Any, val config: ConfigProvider?, val renderErrorHandler: Any,
    val visibilityTracker: Any, val interactionTracker: Any
)

class AdDisplay(val renderErrorHandler: Any, val displayHandler: Any, val interactionTracker: Any)

class MediaPlayer(val eventBus: Any, val networkState: NetworkState)

class CacheSettings(val interactionTracker: Any)

class NetworkState

/**
 * Its sessionManager, requestHandler and adRenderer are expected to be the very instances
 * AdComponents exposes, shared by every factory it builds.
 */
class AdViewFactory(
    val adType: AdType, val surfaceView: Any, val slotInitializer: Any, val adLoader: Any,
    val sessionManager: SessionManager, val requestHandler: RequestHandler,
    val adRenderer: AdRenderer, val config: ConfigProvider?, val interactionTracker: Any
)

/**
 * Each typed parameter is an object from this file, so those objects have to exist before this one
 * can be built.
 */
class AdRequestFactory(
    val adType: AdType, val slotInitializer: Any, val surfaceView: Any, val adLoader: Any,
    val playbackController: PlaybackController, val adDisplay: AdDisplay,
    val visibilityTracker: Any, val bannerLayout: BannerLayout, val renderController: Any,
    val mediaPlayer: MediaPlayer, val cacheSettings: CacheSettings, val config: ConfigProvider?,
    val interactionTracker: Any
)
