/*
 * Matches typed characters against control strings by building subsequences that start with the
 * first typed character, stay a prefix of some control string, and end at the last typed
 * character. getInstance seeds two-character prefixes. extendCandidates then grows them one later
 * character per round, recursing while any prefix still matches. getSuggestionList returns the
 * words gathered in finalResults by the latest getInstance call, so it must be called after it.
 */
package com.zenroro.photo.keyboard.theme.keyboard.utils;

import com.zenroro.photo.keyboard.theme.keyboard.model.SortingModel;

import java.util.ArrayList;
import java.util.HashSet;

public class CopyOfSnippet {
    char[] input;
    String first,last;
    public String longestString;
    int index;
    ArrayList<String> finalResults=new ArrayList<>();
    private ArrayList<String> controlStrings;
    public String[] dict;

    public CopyOfSnippet(String[] dict) {
        this.dict = dict;
        // Until a getInstance call finds a candidate, longestString keeps dict[0] or whatever an
        // earlier call left, so dict needs at least one element.
        longestString=dict[0];
    }
    public String getInstance(ArrayList<String> control,int len,char[] inputChars) {
        input=inputChars;
        controlStrings=control;
        first=input[0]+"";
        last=input[input.length-1]+"";
        ArrayList<SortingModel> candidates = new ArrayList<>();
        // Example: for input "hxel" with control ["hel"], only "he" at position 2 passes, since
        // "hel" starts with it and ends with 'l'; "hx" and "hl" fail.
        for (index = 1; index < input.length; index++) {
            if(checkPossible(((first+input[index])).toCharArray())) {
                if(!candidates.contains((first+input[index]))){
                    candidates.add(new SortingModel((first + input[index]),index));
                }
            }
        }
        // finalResults is cleared here, so only words from this call are collected.
        finalResults.clear();
        if(candidates.size()>0) {
            extendCandidates(candidates);
        }
        return longestString;
    }

    private void extendCandidates( ArrayList<SortingModel> candidates ) {
        ArrayList<SortingModel> nextCandidates = new ArrayList<>();
        for (SortingModel model:candidates) {
            // A word whose position is the last index has used the final typed character and is
            // complete; in the example, "he" grows to "hel" at position 3, which completes next
            // round.
            if (model.position + 1 == input.length)
                finalResults.add(model.word);
            else{
                for (int i = model.position+1; i < input.length; i++) {
                    if(checkPossible((model.word+input[i]).toCharArray(),false))
                        nextCandidates.add(new SortingModel(model.word+input[i],i));
                }
            }
        }
        // Each round adds one character, so recursion depth is bounded by the input length.
        if(nextCandidates.size()>=1){
            extendCandidates(nextCandidates);
        }else {
            // With complete words the last one added wins; otherwise the first word of the final
            // round is returned and that whole round becomes the suggestions.
            if(finalResults.size()>0){
                longestString=finalResults.get(finalResults.size()-1);
            }else {
                longestString=candidates.get(0).word;
                for (SortingModel model:candidates) {
                    finalResults.add(model.word);
                }
            }
        }
    }

    private boolean checkPossible(char[] chars) {
        boolean check=false;
        String subString = "";
        for (int j = 0; j < chars.length; j++) {
            subString = subString + chars[j];
        }
        for (String control:controlStrings) {
            if(control.startsWith(subString)&&control.endsWith(last)){
                check=true;
            }
        }
        return check;
    }

    /**
     * Unlike the one-argument form, only the prefix test is made, and the scan stops at the first
     * match.
     */
    private boolean checkPossible(char[] chars, boolean isEndWiseCheck) {
        boolean check=false;
        String subString = "";
        for (int j = 0; j < chars.length; j++) {
            subString = subString + chars[j];
        }
        for (String control:controlStrings) {
            if(control.startsWith(subString)){
                check=true;
                break;
            }
        }
        return check;
    }

    public ArrayList<String> getSuggestionList(){
        if(finalResults==null)
            return finalResults;
        // Duplicates are removed through a HashSet, so the returned order is unspecified; the same
        // list object is modified and returned.
        HashSet<String> set=new HashSet<>();
        set.addAll(finalResults);
        finalResults.clear();
        finalResults.addAll(set);
        return finalResults;
    }
}
