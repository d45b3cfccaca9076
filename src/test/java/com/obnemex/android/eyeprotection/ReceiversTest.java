/*
 * Checks that each receiver forwards only its own action to its listener. Both actions are sent to
 * both receivers, and to receivers without a listener, which must ignore them without throwing.
 * The collected list proves exactly one call per receiver, in send order.
 */
package com.obnemex.android.eyeprotection;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ReceiversTest extends AppTest {

    @Test
    public void eachReceiverPassesOnlyItsOwnActionAndNothingWithoutListener() {
        List<String> heard = new ArrayList<>();
        CloseReceiver close = new CloseReceiver((context, intent) -> heard.add("close " + intent.getAction()));
        AlphaControlReceiver alpha = new AlphaControlReceiver((context, intent) -> heard.add("alpha " + intent.getAction()));
        for (String action : new String[]{CLOSE, ALPHA_CONTROL}) {
            close.onReceive(app, new Intent(action));
            alpha.onReceive(app, new Intent(action));
            // The no-argument CloseReceiver and an AlphaControlReceiver given null have no
            // listener, so delivery must do nothing.
            new CloseReceiver().onReceive(app, new Intent(action));
            new AlphaControlReceiver(null).onReceive(app, new Intent(action));
        }
        assertEquals(List.of("close " + CLOSE, "alpha " + ALPHA_CONTROL), heard);
    }
}
