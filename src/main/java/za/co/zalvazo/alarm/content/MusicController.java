/*
 * Chooses the mantra track for an alarm difficulty. The constructor picks one IMusicType by
 * difficulty and fills musics with a map keyed by raw resource id; each type shown holds a single
 * id with a null value. getRandomMusic and getRandomQuestions then draw entries at random from
 * that map through randInt.
 */
package za.co.zalvazo.alarm.content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import za.co.zalvazo.alarm.Alarm.Difficulty;
import za.co.zalvazo.alarm.R;

public class MusicController {
	
	private Map<Integer, Integer> musics = new HashMap<Integer, Integer>();
	private static MusicController musicController;
	
	private MusicController(Difficulty difficulty) {
		initMusics(difficulty);
	}
	
	/**
	 * Returns a new controller on every call, built for the given difficulty.
	 */
	public static MusicController getInstance(Difficulty difficulty){
		return new MusicController(difficulty);
	}
	
	private interface IMusicType {
		Map<Integer, Integer> init();
	}
	
	/**
	 * Any difficulty not matched, including null, falls back to the defense mantra.
	 */
	private void initMusics(Difficulty difficulty){
		IMusicType type;
		if(difficulty == Difficulty.MANTRA_CLEAN){
			type = new MantraClean();
		}
		else if(difficulty == Difficulty.MANTRA_MONEY){
			type = new MantraMoney();
		}
		else if(difficulty == Difficulty.MANTRA_HEALTH){
			type = new MantraHealth();
		}
		else if(difficulty == Difficulty.MANTRA_DEFENSE){
			type = new MantraDefense();
		}
		else{
			type = new MantraDefense();
		}
		musics = type.init();
	}
	
	private class MantraClean implements IMusicType{

		@Override
		public Map<Integer, Integer> init() {
			Map<Integer, Integer> musics = new HashMap<Integer, Integer>();
			musics.put(R.raw.mantra_vadjrasatvu_clean, null);
			return musics;
		}
		
	}
	
	private class MantraMoney implements IMusicType{

		@Override
		public Map<Integer, Integer> init() {
			Map<Integer, Integer> musics = new HashMap<Integer, Integer>();
			musics.put(R.raw.mantra_bydda_money, null);
			return musics;
		}
		
	}
	
	private class MantraHealth implements IMusicType{

		@Override
		public Map<Integer, Integer> init() {
			Map<Integer, Integer> musics = new HashMap<Integer, Integer>();
			musics.put(R.raw.mantra_devapremal_health, null);
			return musics;
		}
		
	}
	
	private class MantraDefense implements IMusicType{

		@Override
		public Map<Integer, Integer> init() {
			Map<Integer, Integer> musics = new HashMap<Integer, Integer>();
			musics.put(R.raw.mantra_devapremal_defense, null);
			return musics;
		}
		
	}
	
	/**
	 * Picks a random key index and returns a fresh one-entry map of that key and its value; with
	 * the single-entry maps here the index is always 0. An empty map would make randInt call
	 * nextInt(0), which throws.
	 */
	public Map<Integer, Integer> getRandomMusic(){
		Map<Integer, Integer> result = new HashMap<Integer, Integer>();
		List<Integer> keys = new ArrayList<Integer>(musics.keySet());
		Integer key = keys.get(randInt(0, musics.size()-1));
		result.put(key, musics.get(key));
		return result;
		
		
	}
	
	/**
	 * Starts the set with answer and adds randomly drawn values until it holds numberQuestions
	 * elements; a value already present does not grow the set, so the loop draws again.
	 */
	public Set<Integer> getRandomQuestions(int answer,  int numberQuestions){
		Set<Integer> result = new HashSet<Integer>();
		result.add(answer);
		while(result.size() != numberQuestions){
			List<Integer> keys = new ArrayList<Integer>(musics.keySet());
			Integer key = keys.get(randInt(0, musics.size()-1));
			result.add(musics.get(key));
		}
		return result;
	}
	
	/**
	  * Returns a pseudo-random number between min and max, inclusive.
	  * The difference between min and max can be at most
	  * <code>Integer.MAX_VALUE - 1</code>.
	  *
	  * @param min Minimum value
	  * @param max Maximum value.  Must not be less than min.
	  * @return Integer between min and max, inclusive.
	  * @see java.util.Random#nextInt(int)
	  */
	 private int randInt(int min, int max) {
	     // Example: randInt(0, 0) calls nextInt(1), which can only return 0, so the result is 0.
	     Random rand =  new Random();
	     // nextInt is normally exclusive of the top value,
	     // so add 1 to make it inclusive
	     int randomNum = rand.nextInt((max - min) + 1) + min;
	     return randomNum;
	 }
	
}
