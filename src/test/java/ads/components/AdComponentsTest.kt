/*
 * Builds AdComponents with an OpenMeasurementComponent whose b counts its calls, then compares by
 * identity. Two createAdView results differ but hold the sessionManager, requestHandler and
 * adRenderer that AdComponents exposes. Two createAdRequest results, with their PlaybackController
 * and BannerLayout, all hold one visibility tracker while b runs once.
 */
package ads.components

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test

/** Checks that AdComponents caches its shared collaborators and builds a new factory per call. */
class AdComponentsTest {
    /**
     * JUnit builds a new test instance for each test method, so the count starts at zero in each
     * test.
     */
    private var trackerCalls = 0

    private val components = smallestComponents(object : OpenMeasurementComponent {
        override fun a() = Any()
        override fun b(): Any { trackerCalls++; return Any() }
    })

    @Test
    fun createAdViewSharesCachedCollaborators() {
        val first = components.createAdView()
        val second = components.createAdView()
        assertNotSame(first, second)
        for (view in listOf(first, second)) {
            assertSame(components.sessionManager, view.sessionManager)
            assertSame(components.requestHandler, view.requestHandler)
            assertSame(components.adRenderer, view.adRenderer)
        }
    }

    @Test
    fun createAdRequestSharesOneVisibilityTracker() {
        val first = components.createAdRequest()
        val second = components.createAdRequest()
        val tracker = first.visibilityTracker
        for (request in listOf(first, second)) {
            assertSame(tracker, request.visibilityTracker)
            assertSame(tracker, request.playbackController.visibilityTracker)
            assertSame(tracker, request.bannerLayout.visibilityTracker)
        }
        assertEquals(1, trackerCalls)
    }
}
