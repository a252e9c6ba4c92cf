// Stand-in for the real trade, quote, k-line and exchange-controller servers: the seed data they start from.
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The contents of the class-path resource standin/seed.json.
 */
final class Seed {
    static final class Currency {
        int id;
        String name;
        double rate;
    }

    static final class Account {
        String account, passwordMd5, name;
        int userID;
        double[] balances;
    }

    static final class Contract {
        int id, multiplier, currencyID;
        String codeNum, name, exchange;
        double tick, fee, openLine, closeLine, overnightLine, basePrice;
        long seed;
        String[][] sessions;
    }

    static final class Message {
        String title, content, author;
        double ageHours;
    }

    /** A closed trade from before start-up: buy is the direction of the position (0 long, 1 short). */
    static final class Deal {
        String account, codeNum;
        int buy, count;
        double openPrice, closePrice, ageHours;
    }

    List<Currency> currencies;
    List<Account> accounts;
    List<Contract> contracts;
    List<Message> messages;
    List<Deal> deals;

    static Seed load() throws IOException {
        InputStream in = Seed.class.getResourceAsStream("/standin/seed.json");
        if (in == null) {
            throw new IOException("standin/seed.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Seed.class);
        }
    }
}
