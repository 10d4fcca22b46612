/*
 * Picks one string uniformly at random from the quotes array resource, which must not be empty.
 */
package za.co.zalvazo.alarm.service;

import android.content.Context;

import java.util.Random;

import za.co.zalvazo.alarm.R;

public class QuoteService {

    public static String getRandomQuote(Context context) {
        String[] quotes = context.getResources().getStringArray(R.array.quotes);
        return quotes[new Random().nextInt(quotes.length)];
    }
}
