/*
 * Guards a resource id the code keeps as a fixed number: the generated R.id value must equal it,
 * and inflating hh_guide3 must give a view that can be found by that number.
 */
package com.belvara.haitao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numbers the code keeps in R$id are the ids the compiled resources give. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void pinnedIdKeepsItsNumberAndFindsItsView() {
        // If the generated id changes, this fails before any lookup by the fixed number silently
        // finds nothing.
        assertEquals(2131296399, R.id.btn_guide3_start);
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.hh_guide3, null);
        assertNotNull(root.findViewById(2131296399));
    }
}
