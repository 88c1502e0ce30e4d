/*
 * Checks that NaturalOrderComparator compares digit runs by value, so img12 follows img 3, img02
 * follows img1, and x0 precedes x00.
 */
package com.samsung.sdraw;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class NaturalOrderComparatorTest {
    @Test
    public void sortsNumbersInNaturalOrder() {
        List<String> names = new ArrayList<>(
                List.of("x00", "img12", "img 3", "x0", "img2b", "img02", "img1"));
        names.sort(new NaturalOrderComparator());
        assertEquals(List.of("img1", "img02", "img2b", "img 3", "img12", "x0", "x00"), names);
    }
}
