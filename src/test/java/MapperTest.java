/*
 * Tests a mapper that reads one JSON tweet per stdin line and prints the userId, a tab, and a JSON
 * value without text or userId. That value carries the other fields plus words, wordCount and
 * censoredText. The run helper captures what any main prints for a given stdin, and ReducerTest
 * reuses it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

public class MapperTest {

    /**
     * Lets method references such as Mapper::main be passed to run; the throws clause admits mains
     * that declare checked exceptions.
     */
    interface Main {
        void run(String[] args) throws Exception;
    }

    /** Runs a program's main with the given stdin and returns what it printed. */
    static String run(Main main, String input) throws Exception {
        // The originals are saved so the finally block can restore them even when main throws;
        // otherwise later tests would read from and print into this test's buffers.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            main.run(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void mapsEachTweetToUserIdAndCensoredJson() throws Exception {
        String[] lines = run(Mapper::main,
                "{\"userId\":\"u1\",\"tweetId\":\"4\",\"createdAt\":\"Wed\",\"impactScore\":1,\"lang\":\"en\","
                        + "\"text\":\"What the Hell, see https://t.co/x hell\"}\n"
                        + "{\"userId\":\"u2\",\"tweetId\":\"5\",\"createdAt\":\"Thu\",\"impactScore\":2,\"text\":\"damn\"}\n")
                .split("\n");
        assertEquals(2, lines.length);

        String[] keyValue = lines[0].split("\t");
        assertEquals("u1", keyValue[0]);
        JSONObject value = new JSONObject(keyValue[1]);
        assertFalse(value.has("text"));
        assertFalse(value.has("userId"));
        assertEquals("4", value.getString("tweetId"));
        assertEquals("Wed", value.getString("createdAt"));
        assertEquals(1, value.getInt("impactScore"));
        assertEquals("en", value.getString("lang"));
        assertEquals("what,the,hell,see,hell", value.getString("words"));
        // wordCount is one colon-joined string of alternating word and count, so it is parsed into
        // a map to compare without depending on pair order.
        String[] pairs = value.getString("wordCount").split(":");
        Map<String, String> counts = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            counts.put(pairs[i], pairs[i + 1]);
        }
        assertEquals(Map.of("what", "1", "the", "1", "hell", "2", "see", "1"), counts);
        // Only whole bad words change, keeping their first and last letters and original case,
        // while the URL stays intact.
        assertEquals("What the H**l, see https://t.co/x h**l", value.getString("censoredText"));

        // The second tweet has no lang field, yet it still maps; "u2" plus the tab make up its
        // first three characters.
        assertEquals("u2\t", lines[1].substring(0, 3));
        assertEquals("d**n", new JSONObject(lines[1].substring(3)).getString("censoredText"));
    }

    @Test
    public void censorsWholeBadWordsIgnoringCaseAndKeepingLetters() throws Exception {
        // "damnation" stays because only whole words match, and "DAMN" shows the match ignores
        // case.
        assertEquals("D**n, damnation! D**N d**n",
                Mapper.findCensoredText("Damn, damnation! DAMN damn", List.of("damn")));
    }

    @Test
    public void countsAndListsWordsSkippingEmptyPieces() {
        // Empty strings mimic what splitting text on adjacent separators yields; both methods skip
        // them, so all-empty input gives "".
        String[] words = {"", "ab", "", "ab"};
        assertEquals("ab:2", Mapper.findWordCount(words));
        assertEquals("ab,ab", Mapper.findAllWords(words));
        assertEquals("", Mapper.findWordCount(new String[] {""}));
    }
}
