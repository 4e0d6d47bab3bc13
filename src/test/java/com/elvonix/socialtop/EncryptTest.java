/*
 * Builds two hundred payloads on a four-thread pool, each adding two pairs carrying its own index
 * with a yield in between, and decodes each through the server's decoder. Every payload must hold
 * exactly its own two pairs, which shows that concurrent requests on different threads keep
 * separate pending pairs.
 */
package com.elvonix.socialtop;

import static org.junit.Assert.assertEquals;

import com.elvonix.socialtop.request.SocialTopEncrypt;
import com.elvonix.socialtop.stub.SocialTopStubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class EncryptTest {

    /** Volley builds several requests at once: each payload holds its own thread's pairs only. */
    @Test
    public void payloadsOfConcurrentRequestsDoNotMix() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<JsonObject>> sent = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            final String id = "user" + i;
            sent.add(pool.submit(() -> {
                SocialTopEncrypt.AddToList("userid", id);
                // Yielding between the two adds gives other tasks the chance to run in between,
                // when mixed pairs would show.
                Thread.yield();
                SocialTopEncrypt.AddToList("type", id);
                return SocialTopStubServer.decode(SocialTopEncrypt.GetData());
            }));
        }
        for (int i = 0; i < sent.size(); i++) {
            JsonObject pairs = sent.get(i).get();
            // Exactly two keys, both carrying this task's index, means no other task's pair got
            // into this payload.
            assertEquals(2, pairs.size());
            assertEquals("user" + i, pairs.get("userid").getAsString());
            assertEquals("user" + i, pairs.get("type").getAsString());
        }
        pool.shutdown();
    }
}
