/*
 * Tests a reducer that reads the mapper's userId-tab-JSON lines and prints one JSON object per
 * user with userId, a merged wordCount and a tweets array. The first test pipes real Mapper output
 * through a sort, while the others feed hand-written mapper lines. Empty input is also checked.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

public class ReducerTest {

    @Test
    public void reducesSortedMapperOutputToOneObjectPerUser() throws Exception {
        String[] mapped = MapperTest.run(Mapper::main,
                "{\"userId\":\"u2\",\"tweetId\":\"1\",\"createdAt\":\"Mon\",\"impactScore\":1,\"text\":\"bye\"}\n"
                        + "{\"userId\":\"u1\",\"tweetId\":\"12\",\"createdAt\":\"Mon\",\"impactScore\":5,\"text\":\"Hello hello world\"}\n"
                        + "{\"userId\":\"u1\",\"tweetId\":\"3\",\"createdAt\":\"Tue\",\"impactScore\":5,\"text\":\"world of code\"}\n"
                        + "{\"userId\":\"u1\",\"tweetId\":\"7\",\"createdAt\":\"Wed\",\"impactScore\":9,\"text\":\"code\"}\n")
                .split("\n");
        // Sorting puts each user's lines next to each other, the order the reducer is fed; "u1\t"
        // sorts before "u2\t", so u1 is printed first.
        Arrays.sort(mapped);
        String[] users = MapperTest.run(Reducer::main, String.join("\n", mapped) + "\n").split("\n");
        assertEquals(2, users.length);

        JSONObject u1 = new JSONObject(users[0]);
        assertEquals("u1", u1.getString("userId"));
        // Counts are summed across a user's tweets with keys in alphabetical order: hello 2 from
        // "Hello hello", world 1+1, code 1+1, of 1.
        assertEquals("code:2:hello:2:of:1:world:2", u1.getString("wordCount"));
        JSONArray tweets = u1.getJSONArray("tweets");
        assertEquals(3, tweets.length());
        // Tweet 7 has the highest impactScore, 9, and comes first; tweets 3 and 12 share score 5
        // and the test fixes 3 before 12.
        assertEquals("7", tweets.getJSONObject(0).getString("tweetId"));
        assertEquals("3", tweets.getJSONObject(1).getString("tweetId"));
        assertEquals("12", tweets.getJSONObject(2).getString("tweetId"));

        JSONObject u2 = new JSONObject(users[1]);
        assertEquals("u2", u2.getString("userId"));
        assertEquals("bye:1", u2.getString("wordCount"));
        assertEquals("1", u2.getJSONArray("tweets").getJSONObject(0).getString("tweetId"));
    }

    @Test
    public void keepsATweetWithNoWordsAmongTheUsersTweets() throws Exception {
        // The first tweet has empty words and wordCount, yet it must still appear in tweets while
        // adding nothing to the merged count.
        String[] users = MapperTest.run(Reducer::main,
                "u1\t{\"tweetId\":\"1\",\"createdAt\":\"Mon\",\"impactScore\":2,\"words\":\"\",\"wordCount\":\"\",\"censoredText\":\"!!\"}\n"
                        + "u1\t{\"tweetId\":\"2\",\"createdAt\":\"Mon\",\"impactScore\":1,\"words\":\"hi\",\"wordCount\":\"hi:1\",\"censoredText\":\"hi\"}\n")
                .split("\n");
        assertEquals(1, users.length);
        JSONObject u1 = new JSONObject(users[0]);
        assertEquals("hi:1", u1.getString("wordCount"));
        assertEquals(2, u1.getJSONArray("tweets").length());
    }

    @Test
    public void givesAnEmptyWordCountToALastUserWithNoWordsAndPrintsNothingForNoInput() throws Exception {
        // A last user whose only tweet has no words still gets a wordCount key, holding "".
        JSONObject u1 = new JSONObject(MapperTest.run(Reducer::main,
                "u1\t{\"tweetId\":\"1\",\"createdAt\":\"Mon\",\"impactScore\":2,\"words\":\"\",\"wordCount\":\"\",\"censoredText\":\"!!\"}\n"));
        assertEquals("u1", u1.getString("userId"));
        assertEquals("", u1.getString("wordCount"));
        assertEquals("1", u1.getJSONArray("tweets").getJSONObject(0).getString("tweetId"));

        // With no input lines, no user object is printed at all.
        assertEquals("", MapperTest.run(Reducer::main, ""));
    }
}
