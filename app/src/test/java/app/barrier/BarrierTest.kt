/*
 * Checks that the app's Barrier resolves start and end to fixed sides by layout direction while
 * reporting the type it was given, and passes other types through unchanged. It also checks that
 * the gone-widgets flag is forwarded and that both settings are read from layout attributes. The
 * inner core widget is read by reflection to see the resolved type.
 */
package app.barrier

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import androidx.constraintlayout.core.widgets.Barrier as BarrierWidget
import androidx.constraintlayout.widget.R

@RunWith(RobolectricTestRunner::class)
class BarrierTest {

    @Test
    fun startAndEndResolveByLayoutDirectionAndOtherTypesPass() {
        val barrier = Barrier(RuntimeEnvironment.getApplication())
        val widget = ReflectionHelpers.getField<BarrierWidget>(barrier, "mHelperWidget")
        // Left to right: 5 becomes 0, 6 becomes 1, and 3 stays 3, while type still reports the
        // last value set, 3.
        assertEquals(listOf(0, 1, 3), listOf(5, 6, 3).map { barrier.setType(it); widget.barrierType })
        assertEquals(3, barrier.type)

        // The qualifier switches the configuration to right to left for the rest of the test, so
        // the same barrier now swaps them: 5 gives 1 and 6 gives 0.
        RuntimeEnvironment.setQualifiers("+ldrtl")
        assertEquals(listOf(1, 0, 2), listOf(5, 6, 2).map { barrier.setType(it); widget.barrierType })
        barrier.setType(5)
        assertEquals(5, barrier.type)

        barrier.setAllowsGoneWidget(false)
        assertFalse(widget.allowsGoneWidget)

        // Declared in a layout: the attributes set the type and the gone widgets.
        val attributes = Robolectric.buildAttributeSet().addAttribute(R.attr.barrierDirection, "start")
                .addAttribute(R.attr.barrierAllowsGoneWidgets, "false").build()
        // Still right to left here, so the declared start is stored as 5 and resolves to 1.
        val declared = Barrier(RuntimeEnvironment.getApplication(), attributes)
        val declaredWidget = ReflectionHelpers.getField<BarrierWidget>(declared, "mHelperWidget")
        assertEquals(5, declared.type)
        assertEquals(1, declaredWidget.barrierType)
        assertFalse(declaredWidget.allowsGoneWidget)
    }
}
