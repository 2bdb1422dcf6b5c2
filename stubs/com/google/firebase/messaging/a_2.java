// Stand-in for the push service's messaging entry point (push service, not rebuilt): a() gives the
// instance and a(topic) subscribes to a topic, which is only recorded here.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public final Set<String> topics = new LinkedHashSet<>();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(String topic) {
        topics.add(topic);
    }
}
