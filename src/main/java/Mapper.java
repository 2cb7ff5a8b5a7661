/*
 * Turns tweet JSON lines from standard input into keyed records for a later grouping step. main
 * first loads a bad-word list from a file, shifting each line's letters back by 13. For each input
 * line it removes the text and userId fields and adds the comma-joined words, the word counts and
 * a censored copy of the text. It then prints userId, a tab and the JSON. findAllWords and
 * findWordCount take the word array built from the text with URLs stripped, while findCensoredText
 * takes the original text and the list.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Mapper {

    /**
     * Matches one character that is not an ASCII letter or digit; splitting on it leaves empty
     * strings where separators lead the text or sit side by side, which is why every word loop
     * skips zero-length entries.
     */
    private static final String SEPARATOR_REGEX = "[^a-zA-Z0-9]";
    /**
     * Matches an http, https or ftp URL up to the next whitespace; main strips these before
     * splitting, so URL pieces never become words, but the censoring step still sees them in the
     * original text.
     */
    private static final String URL_REGEX = "(https?|ftp)://[^\\t\\r\\n /$.?#][^\\t\\r\\n ]*";

    /**
     * Generate the words String.
     * @param words
     * @return String
     */
    public static String findAllWords(String words[]){
        // Joins non-empty entries with commas; leading empties add nothing, and since String.split
        // drops trailing empty strings there is no trailing comma, e.g. ["", "hi", "you"] gives
        // "hi,you".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if (words[i].length() == 0) continue;
            builder.append(words[i]);

            if (i != words.length - 1){
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Censor bad words
     * @param text
     * @param badWords
     * @return String
     * @throws IOException
     */
    public static String findCensoredText(String text, List<String> badWords) throws IOException {
        // Words and their positions come from a lowercased copy, and those positions are then used
        // as indices into the original text, which works because lowerCaseCopy keeps the length
        // char for char.
        String lowerCaseText = lowerCaseCopy(text);
        String[] words = lowerCaseText.split(SEPARATOR_REGEX);
        int stIdx = 0, endIdx = 0;
        String exactoldPattern = null, exactnewPattern = null ;
        Matcher startMatcher= null;

        for (String word : words) {
            if (word.length() == 0) continue;

            stIdx = -1;
            endIdx = -1;
            // After the split, words hold only ASCII letters and digits, so they go into the regex
            // as is; the lookarounds make it a whole-word match bounded by a non-alphanumeric
            // character or an end of the text, so "cat" is not found inside "concat".
            final String pattern = "(?<=^|[^a-zA-Z0-9])" + word + "(?=[^a-zA-Z0-9]|$)";
            final int wordLen = word.length();

            startMatcher = Pattern.compile(pattern).matcher(lowerCaseText);

            // Only the first match is used; the replaceAll below then masks every occurrence with
            // that exact spelling.
            if(startMatcher.find()){
                stIdx = startMatcher.start();
            }

            // The list lookup is case-sensitive against the lowercased word, so only lowercase
            // list entries can match.
            if(badWords.contains(word)){
                if (stIdx > -1){
                    endIdx = stIdx + wordLen;

                    // If the end would fall one past the text, the window slides one place left so
                    // substring stays within bounds.
                    if (endIdx == text.length()+1){
                        endIdx = endIdx - 1;
                        stIdx = stIdx -1;
                    }

                    exactoldPattern = text.substring(stIdx, endIdx);
                    // Builds wordLen - 2 asterisks from a char array of NUL characters; keeping
                    // the first and last characters of the original, a hit like "Hello" becomes
                    // "H***o".
                    final String maskedMiddle = String.valueOf(new char[wordLen - 2]).replaceAll("\0", "*");
                    exactnewPattern = text.charAt(stIdx) + maskedMiddle + text.charAt(endIdx - 1);

                    text = text.replaceAll("(?<=^|[^a-zA-Z0-9])" + exactoldPattern + "(?=[^a-zA-Z0-9]|$)",exactnewPattern);
                    // Rebuilt after each replacement so later searches run on the masked text and
                    // indices still line up with text.
                    lowerCaseText = lowerCaseCopy(text);
                }
            }
        }

        Set<String> uniqueWords = new TreeSet<>();
        for (String word : words) {
            if (word.length() == 0) continue;
            uniqueWords.add(word);
        }
        String[] sortedWords = uniqueWords.toArray(new String[uniqueWords.size()]);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < sortedWords.length; i++) {
            builder.append(sortedWords[i]);
            if (i != sortedWords.length - 1){
                builder.append(",");
            }
        }
        return text;
    }

    /**
     * Lowercases char by char, so the copy has the text's length and its indices point at the same
     * characters as the text's.
     */
    private static String lowerCaseCopy(String text) {
        return new String(text.chars().map(Character::toLowerCase).toArray(), 0, text.length());
    }

    /**
     * result = whole tweet words + each words count
     * @param words
     * @return String
     */
    public static String findWordCount(String words[]){
        // Counts each non-empty word; HashMap iteration has no fixed order, so the pairs come out
        // in no set order.
        Map<String, Integer> wordCount = new HashMap<String,Integer>();
        StringBuilder builder = new StringBuilder();

        for(int j = 0; j< words.length;j++) {
            String word = words[j];
            if (word.length()==0 ) continue;
            if (wordCount.containsKey(word)) {
                wordCount.put(word, wordCount.get(word) + 1);
            } else { wordCount.put(word,1);}
        }

        // Writes word:count: per entry, then drops the final colon, e.g. ["a","b","a"] gives
        // "a:2:b:1" or "b:1:a:2"; with no non-empty words the result is "".
        for(Map.Entry<String, Integer> entry : wordCount.entrySet()) {
            builder.append(entry.getKey());
            builder.append(":");
            builder.append(entry.getValue());
            builder.append(":");
        }
        if (builder.length() == 0){
            return "";
        }
        return builder.substring(0,builder.length()-1);
    }

    public static void main(String args[]) throws IOException {
        // The list is read from the working directory before any input, and every line, empty ones
        // included, becomes one entry.
        BufferedReader reader = new BufferedReader(new FileReader("go_flux_yourself"));
        String line = "";
        List<String> badWords = new ArrayList<String>();

        // the bad words file is ROT13-encoded
        while((line = reader.readLine())!= null){
            char[] lineChars = line.toCharArray();
            for(int i =0;i<lineChars.length;i++) {
                int ch = lineChars[i];
                // Only characters above '`' shift back by 13, adding 26 when the result would drop
                // below 'a': 'n' (110) becomes 'a' (97), while 'c' (99) would give 86 and so
                // becomes 112, 'p'; uppercase letters, digits and punctuation stay unchanged.
                if (ch>'`' && (ch-13)<'a') { lineChars[i] = (char)(ch+26-13);
                } else if (ch>'`') {
                    lineChars[i] = (char)(ch - 13);
                }
            }
            badWords.add(String.valueOf(lineChars));
        }

        reader.close();

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String jsonLine= "";
        while ((jsonLine = input.readLine())!=null){
            // Each line must be one JSON object with string fields userId and text; its other
            // fields stay on the object and are printed with the new ones.
            JSONObject ob = new JSONObject(jsonLine);
            String userId = ob.getString("userId");
            String text = ob.getString("text");
            ob.remove("text");
            ob.remove("userId");
            String[] words = text.replaceAll(URL_REGEX, "").toLowerCase().split(SEPARATOR_REGEX);

            ob.put("words", findAllWords(words));
            ob.put("wordCount", findWordCount(words));
            ob.put("censoredText", findCensoredText(text, badWords));
            // The userId before the tab is the key the reducer groups on; it was removed from the
            // JSON, so it appears only once.
            System.out.println(userId+"\t"+ob.toString());
        }
    }
}
