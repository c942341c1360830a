/*
 * Turns an integer into a range label from a set of split points: below the first split, at or
 * above the last split, or the half-open interval between two neighbouring splits found by binary
 * search. The constructor sorts the caller's array in place, rejects duplicates and keeps that
 * same array, so label can rely on strictly increasing splits.
 */
package com.easy.cool.next.home.screen;

import java.util.Arrays;

public class BucketLabeler {
    private int[] splits;

    public BucketLabeler(int... splits) {
        validate(splits);
        this.splits = splits;
    }

    private void validate(int[] splits) {
        Arrays.sort(splits);
        for (int i = 1; i < splits.length; i++) {
            if (splits[i] == splits[i - 1]) {
                throw new IllegalArgumentException("Illegal split array with duplicated item: " + Arrays.toString(splits));
            }
        }
    }

    public String label(int value) {
        // An empty split set, for example from calling the constructor with no arguments, labels
        // every value as "--".
        if (splits == null || splits.length == 0) {
            return "--";
        }

        String label;
        int right = splits.length - 1;

        if (value < splits[0]) {
            label = "< " + splits[0];
        } else if (value >= splits[right]) {
            label = splits[right] + "+";
        } else {
            int left = 0;
            // The loop keeps splits[left] <= value < splits[right]; with splits {0,10,20,50} and
            // value 25 it ends at left=2, right=3, which yields "20 ~ 49".
            while (right - left > 1) {
                int mid = (left + right) / 2;
                if (value < splits[mid]) {
                    right = mid;
                } else {
                    left = mid;
                }
            }

            // Neighbours one apart enclose a single value, so splits {3,4} label value 3 as "3"
            // rather than "3 ~ 3".
            boolean sameLabel = splits[right] - splits[left] == 1;
            if (sameLabel) {
                label = Integer.toString(splits[left]);
            } else {
                label = splits[left] + " ~ " + (splits[right] - 1);
            }
        }

        return label;
    }
}
