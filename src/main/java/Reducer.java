/*
 * Folds the mapper's tab-keyed lines into one JSON object per user, printed to standard output.
 * Lines are read in order, and a user's record is written when the key changes, so each user's
 * lines must arrive together. For each user it sums the per-tweet word counts into a word:count
 * string sorted by word. It also collects the tweet objects, without their wordCount field, into
 * an array ordered by impactScore, highest first. After the loop the same output steps run once
 * more to flush the last user.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class Reducer {
    public static void main(String[] args) throws IOException {
        // Higher impactScore first, equal scores by lower numeric tweetId: scores 5 and 3 put the
        // 5 first, and two tweets scoring 5 with ids 12 and 7 come out as 7 then 12; tweetId must
        // parse as a long.
        PriorityQueue<Map.Entry<JSONObject,Integer>> pq = new PriorityQueue<Map.Entry<JSONObject,Integer>>(new Comparator<Map.Entry<JSONObject, Integer>>() {
            @Override
            public int compare(Map.Entry<JSONObject, Integer> a, Map.Entry<JSONObject, Integer> b) {
                if(a.getValue().equals(b.getValue())){
                    return Long.compare(Long.valueOf(a.getKey().getString("tweetId")),Long.valueOf(b.getKey().getString("tweetId")));
                }else
                    return b.getValue()-a.getValue();
            }
        });

        // Orders words by String.compareTo, lexicographic by char value, so digits come before
        // lowercase letters.
        PriorityQueue<Map.Entry<String,Integer>> wordPQ = new PriorityQueue<Map.Entry<String,Integer>>(new Comparator<Map.Entry<String,Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return a.getKey().compareTo(b.getKey());
            }
        });

        // oldUserId names the user whose words and tweets are currently held in wordCount and
        // tweets; both maps are replaced when a new user starts.
        String oldUserId = "";
        BufferedReader input= new BufferedReader(new InputStreamReader(System.in));
        String line;
        String userId ="";
        Map<String,Integer> wordCount  = new HashMap<>();
        JSONObject json;
        Map<JSONObject, Integer> tweets = new HashMap<>();

        while ((line = input.readLine())!= null){
            String[] parts = line.split("\\t");
            userId = parts[0];
            // The key is the text before the first tab, and the JSON is everything from the first
            // '{' to the end.
            json = new JSONObject(line.substring(line.indexOf("{"),line.length()));
            String tweetId = json.getString("tweetId");
            String createdAt = json.getString("createdAt");
            String text = json.getString("censoredText");
            int impactScore = json.getInt("impactScore");
            String wordCountStr = json.getString("wordCount");
            // Removing wordCount keeps it out of the tweet objects printed in the tweets array;
            // its value is already held in wordCountStr.
            json.remove("wordCount");
            String wordStr = json.getString("words");
            // A new key while tweets are buffered means the previous user is complete; the very
            // first line goes to the else branch because nothing is buffered yet.
            if(tweets.size()!=0&&!userId.equals(oldUserId)){
                // User object completed and can print out
                if(!userId.equals(oldUserId)) {
                    JSONObject obj = new JSONObject();
                    StringBuilder word_count = new StringBuilder();
                    // Draining the queue leaves it empty, so the same queue serves the next user.
                    wordPQ.addAll(wordCount.entrySet());
                    while(!wordPQ.isEmpty()) {
                        Map.Entry<String, Integer> currentEntry = wordPQ.poll();
                        word_count.append(currentEntry.getKey());
                        word_count.append(":");
                        word_count.append(currentEntry.getValue());
                        word_count.append(":");
                    }
                    try {
                        // With no counted words the user's wordCount is "", as the mapper gives it.
                        String wordCountSorted = word_count.length() == 0 ? "" : word_count.substring(0, word_count.length() - 1);
                        JSONArray tweet_impactscore = new JSONArray();
                        pq.addAll(tweets.entrySet());
                        while(!pq.isEmpty()) {
                            tweet_impactscore.put(pq.poll().getKey());
                        }
                        obj.put("userId", oldUserId);
                        obj.put("wordCount", wordCountSorted);
                        obj.put("tweets", tweet_impactscore);
                        System.out.println(obj.toString());
                    }catch (Exception e) {
                        // If building the output fails, the current raw line is printed in its
                        // place, and the new user still starts below.
                        System.out.println(line);
                    }
                    // The current line is the new user's first, so its tweet and counts go into
                    // fresh maps before oldUserId moves on.
                    wordCount  = new HashMap<>();
                    tweets = new HashMap<>();
                    // An empty wordCount splits into a single empty part and is skipped; otherwise
                    // parts alternate word and count, e.g. "a:2:b:1" gives pairs (a,2) and (b,1).
                    String[] wordCountParts = wordCountStr.split(":");
                    tweets.put(json,impactScore);
                    if(wordCountParts.length>1) {
                        for (int j = 0; j < wordCountParts.length; j+=2) {
                            String word = wordCountParts[j];
                            int count = Integer.valueOf(wordCountParts[j + 1]);
                            if (wordCount.containsKey(word)) {
                                // Counts for a word add up across a user's tweets: "a:2" then
                                // "a:1:b:1" give a:3 and b:1, printed as "a:3:b:1".
                                wordCount.put(word, count + wordCount.get(word));
                            } else {
                                wordCount.put(word, count);
                            }
                        }
                    }
                    oldUserId = userId;
                }
            }else {
                // Same user as the line before, or the first line: this tweet and its counts join
                // the running totals.
                String[] wordCountParts = wordCountStr.split(":");
                tweets.put(json,impactScore);
                if(wordCountParts.length>1) {
                    for (int j = 0; j < wordCountParts.length; j+=2) {
                        String word = wordCountParts[j];
                        int count = Integer.valueOf(wordCountParts[j + 1]);
                        if (wordCount.containsKey(word)) {
                            wordCount.put(word, count + wordCount.get(word));
                        } else {
                            wordCount.put(word, count);
                        }
                    }
                }
                oldUserId = userId;
            }
        }
        // Flushes the last user once input ends; with no input nothing is printed.
        if(tweets.size()==0) return;
        // Writes the user still held when input ends, in the same shape as the flush inside the
        // loop.
        JSONObject obj = new JSONObject();
        StringBuilder word_count = new StringBuilder();
        wordPQ.addAll(wordCount.entrySet());
        while(!wordPQ.isEmpty()) {
            Map.Entry<String, Integer> currentEntry = wordPQ.poll();
            word_count.append(currentEntry.getKey());
            word_count.append(":");
            word_count.append(currentEntry.getValue());
            word_count.append(":");
        }
        String wordCountSorted = word_count.length() == 0 ? "" : word_count.substring(0, word_count.length() - 1);
        JSONArray tweet_impactscore = new JSONArray();
        pq.addAll(tweets.entrySet());
        while(!pq.isEmpty()) {
            tweet_impactscore.put(pq.poll().getKey());
        }
        obj.put("userId",oldUserId);
        obj.put("wordCount",wordCountSorted);
        obj.put("tweets", tweet_impactscore);
        System.out.println(obj.toString());
    }
}
