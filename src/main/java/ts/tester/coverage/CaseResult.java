/*
 * Gives one test case its own view of a shared Result: each added key goes both to the parent
 * result and to this case's sorted key set, while pass counts live only in the parent. Counts and
 * enumerations range over this case's keys but read pass counts from the parent, so passes
 * recorded through other cases count here too.
 */
package ts.tester.coverage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * テストケース単位の結果を集計するためのクラスです。
 * @param <K> テスト項目を表す型
 */
public class CaseResult<K> extends Result<K> {
	private Result<K> parentResult_;

	private Set<K> keySet_;

	/**
	 * オブジェクトのコンストラクタです。
	 * @param rs ケース単位で使用する結果
	 */
	public CaseResult(Result<K> rs) {
		assert rs != null : "@param:result is null.";

		// A TreeSet keeps keys sorted and drops duplicates, so keys must be mutually comparable.
		keySet_ = new TreeSet<K>();
		parentResult_ = rs;
	}

	/**
	 * 指定したテスト項目の結果を追加します。
	 * @param key テスト項目
	 */
	@Override
	public void addResult(K key) {
		parentResult_.addResult(key);
		keySet_.add(key);
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public int countAllResults() {
		return keySet_.size();
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public int countPassedResults() {
		int cnt = 0;
		for(K key : keySet_){
			// Example: this case added A and B, and the parent counts are A=2 and B=0, so all is 2
			// and passed is 1.
			if(parentResult_.getPassCountOfResult(key) > 0)
				++cnt;
		}
		return cnt;
	}

	/**
	 * 指定したテスト項目の通過数を加算します。
	 * @param key テスト項目
	 */
	@Override
	public void incrementPassCountOfResult(K key) {
		assert key != null : "@param:resultKey is null.";

		// Only the parent count changes; a key never added through this case stays outside its
		// counts.
		parentResult_.incrementPassCountOfResult(key);
	}

	/**
	 * 指定したテスト項目が結果に含まれているかを判定します。
	 * @param key テスト項目
	 * @return 含まれている場合はtrue
	 */
	@Override
	public boolean containsKeyOfResult(K key){
		// Asks the parent, so it is true for keys added through any case sharing it.
		return parentResult_.containsKeyOfResult(key);
	}

	/**
	 * 指定したテスト項目の通過数を取得します。
	 * @param key テスト項目
	 * @return 通過数
	 */
	@Override
	public int getPassCountOfResult(K key) {
		return parentResult_.getPassCountOfResult(key);
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public Enumeration<K> enumAllResultKeys(){
		return Collections.enumeration(keySet_);
	}

	/**
	 * 結果に含まれる、通過したテスト項目を列挙します。
	 * @return テスト項目の列挙
	 */
	@Override
	public Enumeration<K> enumPassedResultKeys() {
		final List<K> passedKeyLst = new ArrayList<K>(keySet_.size());
		for(K key : keySet_){
			if(parentResult_.getPassCountOfResult(key) > 0)
				passedKeyLst.add(key);
		}
		return Collections.enumeration(passedKeyLst);
	}

	/**
	 * 結果に含まれる、通過していないテスト項目を列挙します。
	 * @return テスト項目の列挙
	 */
	@Override
	public Enumeration<K> enumNotPassedResultKeys() {
		final List<K> notPassedKeyLst = new ArrayList<K>(keySet_.size());
		for(K key : keySet_){
			if(parentResult_.getPassCountOfResult(key) <= 0)
				notPassedKeyLst.add(key);
		}
		return Collections.enumeration(notPassedKeyLst);
	}
}

/* end of file */
