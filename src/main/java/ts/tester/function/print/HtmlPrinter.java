/*
 * Writes one HTML report file from property templates and, once a Coverage has been handed over,
 * adds a per-class and per-method line coverage section. prepareCoverage must run before
 * outputHtmlFile for that section to appear; the other CoveragePrinter callbacks do nothing, so
 * all figures are read from the stored Coverage at write time. outputHtmlFile fills objMap with
 * the current test case, class name, method key and index counters, then expands each template
 * through getReplacedString. replaceArgument resolves the class-coverage, method-coverage and
 * src-coverage arguments from that map and hands every other argument to HtmlPrinterBase.
 */
package ts.tester.function.print;

import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import ts.tester.coverage.Coverage;
import ts.tester.coverage.CoveragePrinter;
import ts.tester.coverage.LineCoverage;
import ts.tester.coverage.PassResult;
import ts.tester.function.Result;
import ts.util.CountUp;
import ts.util.resource.Resource;

public class HtmlPrinter extends HtmlPrinterBase implements CoveragePrinter {

	// --- search key of printer property ---
	protected static final String KEY_COVERAGE_HEADER          = "printer.html.format.coverage.header";
	protected static final String KEY_COVERAGE_FOOTER          = "printer.html.format.coverage.footer";
	/**
	 * Property keys for the coverage section templates: header and footer wrap the whole section,
	 * premethods and postmethods are written once before and after each class's methods, and
	 * method is written once per method key.
	 */
	protected static final String KEY_CLASS_COVERAGE_PREMETHODS  = "printer.html.format.coverage.class.premethods";
	protected static final String KEY_CLASS_COVERAGE_POSTMETHODS = "printer.html.format.coverage.class.postmethods";
	protected static final String KEY_METHOD_COVERAGE          = "printer.html.format.coverage.class.method";

	// --- use object name in map for formatter ---
	protected static final String FMT_SRC_COVERAGE   = "src-coverage";
	/**
	 * These names serve both as objMap keys, holding the current class name (a String) and method
	 * key (a Coverage.MethodKey), and as the argument prefixes matched in replaceArgument;
	 * src-coverage has only an index entry in the map.
	 */
	protected static final String FMT_CLASS_COVERAGE = "class-coverage";
	protected static final String FMT_METHOD_COVERAGE = "method-coverage";

	// --- option ---
	protected static final String OPT_LINES           = ".lines";
	/**
	 * Suffixes are read from what follows the prefix, e.g. "class-coverage.passed-ratio" is split
	 * into prefix "class-coverage" and readArg ".passed-ratio".
	 */
	protected static final String OPT_PASSED          = ".passed";
	protected static final String OPT_UNPASSED        = ".unpassed";
	protected static final String OPT_PASSED_RATIO    = ".passed-ratio";
	protected static final String OPT_UNPASSED_RATIO  = ".unpassed-ratio";

	/**
	 * These two return line numbers separated by spaces, each preceded by a space, e.g. " 3 7 12",
	 * or an empty string when no line qualifies.
	 */
	protected static final String OPT_PASSED_LINES    = ".passed-lines";
	protected static final String OPT_UNPASSED_LINES  = ".unpassed-lines";


	//*******************************************************************************************
	//  インスタンス変数
	//*******************************************************************************************
	private Coverage coverage_                   = null;

	//*******************************************************************************************
	//  コンストラクタ(1)
	//*******************************************************************************************
	protected HtmlPrinter() { }

	//*******************************************************************************************
	//  コンストラクタ(2) : baseName から HtmlPrinter を構築する
	//
	//  @param baseName : 基本文字列
	//*******************************************************************************************
	public HtmlPrinter(String baseName)
	{
		super(baseName);
	}

	//*******************************************************************************************
	//  コンストラクタ(3) : baseName と指定された Resource から、HtmlPrinter を構築する
	//
	//  @param baseName : 基本文字列
	//  @param resource : property / message を含む Resource
	//*******************************************************************************************
	public HtmlPrinter(String baseName, Resource resource)
	{
		super(baseName, resource);
	}

	//*******************************************************************************************
	//  prepareCoverage メソッド   ( CoveragePrinter インタフェースの実装 )
	//
	//  Coverage 処理(CoverageSuite)開始時に呼び出されます。
	//  その CoverageSuite を一意に表す Coverage オブジェクトが渡されます。
	//
	//  @param coverage : Coverage
	//*******************************************************************************************
	public void prepareCoverage(Coverage coverage)
	{
		// Until this runs coverage_ is null, so outputHtmlFile writes no coverage section and
		// replaceArgument passes coverage arguments to the base class.
		coverage_ = coverage;
	}

	//*******************************************************************************************
	//  postCoverage メソッド   ( CoveragePrinter インタフェースの実装 )
	//
	//  Coverage 処理(CoverageSuite)終了時に呼び出されます。
	//  prepareCoverage で渡されたのと同じ Coverage オブジェクトが渡されます。
	//
	//  @param coverage : Coverage
	//*******************************************************************************************
	public void postCoverage(Coverage coverage)
	{
		// 特にすることなし
	}

	//*******************************************************************************************
	//  entryLine / entryClass / entryMethod / exitMethod / passLine メソッド
	//  ( CoveragePrinter インタフェースの実装 )
	//
	//  何も処理しません。
	//*******************************************************************************************
	public void entryLine(Location location)
	{
		// 特にすることなし
	}
	/**
	 * No per-event data is kept here; totals are read from the Coverage when the file is written.
	 */
	public void entryClass(ReferenceType refType)
	{
		// 特にすることなし
	}
	public void entryMethod(Method method)
	{
		// 特にすることなし
	}
	public void exitMethod(Method method)
	{
		// 特にすることなし
	}
	public void passLine(Location location)
	{
		// 特にすることなし
	}

	//*******************************************************************************************
	//  outputHtmlFile メソッド   ( HtmlPrinterBase をオーバーライド )
	//
	//  HTML ファイル出力処理サブメソッドです。
	//  @param objMap : 内部で使用される、各種オブジェクト用の Map
	//*******************************************************************************************
	@Override
	protected void outputHtmlFile(Map<String,Object> objMap)
	{
		// The map is shared with HtmlPrinterBase and must already hold the FMT_TEST entry cast
		// below.
		assert objMap != null : "@param:objMap is null.";

		Collection<String> collClass = null;
		// Preloads the first class name and its first method key so that templates written before
		// the coverage section resolve those arguments instead of returning "--". collClass is only
		// non-null here, under the same guard as the coverage section that reuses it.
		if(coverage_ != null){
			// The same collection is iterated again in the coverage section, which runs under the
			// same coverage_ check, so it is never null there.
			collClass = coverage_.allClassNames();
			Iterator<String> iterClass = collClass.iterator();
			if(iterClass.hasNext()){
				String className = iterClass.next();
				objMap.put(FMT_CLASS_COVERAGE, className);
				Iterator<Coverage.MethodKey> iterMethod = coverage_.methodKeysOf(className).iterator();
				if(iterMethod.hasNext()){
					objMap.put(FMT_METHOD_COVERAGE, iterMethod.next());
				}
			}
		}

		// One counter object is bound to all three index keys, so templates written before the
		// coverage section read the same value for src, class and method index.
		CountUp indexCount = new CountUp(1L, 1L);
		objMap.put(FMT_SRC_COVERAGE + OPT_INDEX, indexCount);
		objMap.put(FMT_CLASS_COVERAGE + OPT_INDEX, indexCount);
		objMap.put(FMT_METHOD_COVERAGE + OPT_INDEX, indexCount);

		FileWriter fw = null;
		try
		{
			// 出力ファイル選択 ... パス上に必要なディレクトリがなければ作る
			String fileName = getReplacedString(KEY_TOFILE, objMap);
			// The file name is expanded only after the preload, so KEY_TOFILE may use the
			// class-coverage and method-coverage arguments.
			File outFile = new File(fileName);
			File outParent = outFile.getParentFile();
			// Missing parent directories are created; a bare file name has no parent and is
			// written to the working directory.
			if(outParent != null && !outParent.exists()){
				outParent.mkdirs();
			}
			fw = new FileWriter(fileName);
			PrintWriter pw = new PrintWriter(fw);

			//-----------------------------------------------
			// header を出力
			//-----------------------------------------------
			pw.println(getReplacedString(KEY_HEADER, objMap));
			pw.flush();

			//-----------------------------------------------
			// preCases を出力
			//-----------------------------------------------
			pw.println(getReplacedString(KEY_PRECASES, objMap));
			pw.flush();

			//-----------------------------------------------
			// case を出力
			//-----------------------------------------------
			HtmlPrinterBase._CaseResult test = (HtmlPrinterBase._CaseResult)objMap.get(FMT_TEST);
			// FMT_TEST must hold a _CaseResult; any other value throws ClassCastException, which
			// the catch below reports, leaving only the header and preCases in the file.
			Iterator<Result> iter = test.resultList().iterator();
			while(iter.hasNext()){
				Result res = iter.next();
				// The previous FMT_CASE value is kept and put back after each case, so postCases
				// and later templates see the map as it was before the loop.
				Object prevRes = objMap.put(FMT_CASE, res);
				pw.println(getReplacedString(KEY_CASE, objMap));
				pw.flush();
				objMap.put(FMT_CASE, prevRes);
			}

			//-----------------------------------------------
			// postCase を出力
			//-----------------------------------------------
			pw.println(getReplacedString(KEY_POSTCASES, objMap));
			pw.flush();

			//-----------------------------------------------
			// coverage 情報を出力
			//-----------------------------------------------
			if(coverage_ != null){
				// Written only when prepareCoverage stored a non-null Coverage, matching the guard
				// that filled collClass.
				pw.println(getReplacedString(KEY_COVERAGE_HEADER, objMap));
				pw.flush();

				// Fresh counters replace the shared one. countSrc is bumped once per method across
				// all classes: two classes with 3 and 2 method keys give 5 increments of countSrc
				// and 2 of countClass.
				CountUp countSrc   = new CountUp();
				CountUp countClass = new CountUp();
				objMap.put(FMT_SRC_COVERAGE + OPT_INDEX, countSrc);
				objMap.put(FMT_CLASS_COVERAGE + OPT_INDEX, countClass);
				Iterator<String> iterClass = collClass.iterator();
				while(iterClass.hasNext()){
					// The class counter moves before premethods is written, so that template and
					// every method line of this class read the same class index.
					countClass.increment();
					String className = iterClass.next();
					Object prevClass = objMap.put(FMT_CLASS_COVERAGE, className);

					// printer.html.format.coverage.class.premethods へ
					pw.println(getReplacedString(KEY_CLASS_COVERAGE_PREMETHODS, objMap));
					pw.flush();

					// The method counter starts fresh for each class, so method numbering restarts
					// within every class.
					CountUp countMethod = new CountUp();
					objMap.put(FMT_METHOD_COVERAGE  + OPT_INDEX, countMethod);
					Iterator<Coverage.MethodKey> iterMethod = coverage_.methodKeysOf(className).iterator();
					while(iterMethod.hasNext()){
						countSrc.increment();
						countMethod.increment();
						Object prevMethod = objMap.put(FMT_METHOD_COVERAGE, iterMethod.next());

						// printer.html.format.coverage.class.method へ
						pw.println(getReplacedString(KEY_METHOD_COVERAGE, objMap));
						pw.flush();
						// Restoring the prior key means that after each class the method entry is
						// back to the preloaded first method key.
						objMap.put(FMT_METHOD_COVERAGE, prevMethod);
					}

					// printer.html.format.coverage.class.postmethods へ
					pw.println(getReplacedString(KEY_CLASS_COVERAGE_POSTMETHODS, objMap));
					pw.flush();

					// After the last class the class entry is back to the first class name set
					// during the preload, which the coverage footer and footer then see.
					objMap.put(FMT_CLASS_COVERAGE, prevClass);
				}
				// 番号制御カウンタを削除
				objMap.remove(FMT_SRC_COVERAGE + OPT_INDEX);
				// The method index key is not removed and stays bound to the last class's counter.
				objMap.remove(FMT_CLASS_COVERAGE + OPT_INDEX);

				pw.println(getReplacedString(KEY_COVERAGE_FOOTER, objMap));
				pw.flush();
			}

			//-----------------------------------------------
			// footer を出力
			//-----------------------------------------------
			pw.println(getReplacedString(KEY_FOOTER, objMap));
			pw.flush();
		}
		catch(Exception ex)
		{
			// Errors are printed to standard error and not rethrown, so callers cannot tell
			// whether the file is complete.
			System.err.println(ex.toString());
		}
		finally{
			// 後片付け
			if(fw != null){
				try{
					// Close failures are ignored; close also pushes out any text still held by the
					// writer.
					fw.close();
				}catch(Exception ex){
				}
			}
		}
	}

	//*******************************************************************************************
	//  replaceArgument メソッド   ( HtmlPrinterBase をオーバーライド )
	//
	//  抜き出された引数文字列に対応する置換文字列を取得します。
	//  引数と置換文字列は put されたオブジェクトを利用して解釈されます。
	//
	//  @param argString : 抜き出された引数文字列
	//  @param objMap : put された Java オブジェクトを格納しているマップ
	//
	//  @return argString に対応する置換文字列
	//*******************************************************************************************
	@Override
	protected String replaceArgument(String argString, Map<String,Object> objMap)
	{
		assert argString != null : "@param:arg is null.";
		assert objMap != null : "@param:objMap is null.";

		// The prefixes do not overlap, so at most one branch matches; any branch that returns
		// nothing falls through to the base class at the end.
		if(argString.startsWith(FMT_CLASS_COVERAGE)){
			Object classObj = objMap.get(FMT_CLASS_COVERAGE);
			// A missing or non-String class entry yields "--", e.g. in the header when coverage_
			// is null and nothing was preloaded.
			if(classObj == null || ! (classObj instanceof String)){
				return "--";
			}
			String className = classObj.toString();
			// Only LineCoverage is handled; any other Coverage type, or null, skips to the base
			// class.
			if(coverage_ instanceof LineCoverage){
				LineCoverage lcv = (LineCoverage)coverage_;
				ts.tester.coverage.Result classResult = null;
				Iterator<String> iterSrc = lcv.allSourcePaths().iterator();
				// Every recognised suffix returns during the first pass, so the figures come from
				// the first source path's PassResult; an unrecognised suffix loops over all paths
				// and then reaches the base class.
				while(iterSrc.hasNext()){
					PassResult passResult = lcv.getPassResult(iterSrc.next());
					classResult = lcv.getClassResult(className, passResult);
					String readArg = argString.substring(FMT_CLASS_COVERAGE.length());
					if(readArg.equals(OPT_NAME)){
						return className;
					}else if(readArg.equals(OPT_LASTNAME)){
						return getClassLastName(className);
					}else if(readArg.equals(OPT_PACKAGEDIR)){
						return getPackageDir(className);
					}else if(readArg.equals(OPT_INDEX)){
						CountUp cu = (CountUp)objMap.get(FMT_CLASS_COVERAGE + OPT_INDEX);
						return String.valueOf(cu.currentValue());
					}else if(readArg.equals(OPT_LINES)){
						return String.valueOf(classResult.countAllResults());
					}else if(readArg.equals(OPT_PASSED)){
						return String.valueOf(classResult.countPassedResults());
					}else if(readArg.equals(OPT_UNPASSED)){
						// The unpassed count is derived as all minus passed, e.g. 10 lines with 7
						// passed gives 3.
						return String.valueOf(classResult.countAllResults() - classResult.countPassedResults());
					}else if(readArg.equals(OPT_PASSED_RATIO)){
						// The ratio is truncated, not rounded: 0.666 gives 66 here and 34 for the
						// unpassed ratio, so the two always add up to 100.
						return String.valueOf((int)(classResult.passedRatio() * 100));
					}else if(readArg.equals(OPT_UNPASSED_RATIO)){
						int passedRatio = (int)(classResult.passedRatio() * 100);
						return String.valueOf(100 - passedRatio);
					}else if(readArg.equals(OPT_PASSED_LINES)){
						// 通過行番号を空白区切りで返却
						StringBuffer sbLines = new StringBuffer();
						Enumeration iterLines = classResult.enumPassedResultKeys();
						while(iterLines.hasMoreElements()){
							int lineno = ((Integer)iterLines.nextElement()).intValue();
							// Only keys whose pass count is above zero are listed, each with a
							// leading space.
							if(classResult.getPassCountOfResult(new Integer(lineno)) > 0){
								sbLines.append(" ").append(lineno);
							}
						}
						return sbLines.toString();
					}else if(readArg.equals(OPT_UNPASSED_LINES)){
						StringBuffer sbLines = new StringBuffer();
						Enumeration iterLines = classResult.enumNotPassedResultKeys();
						while(iterLines.hasMoreElements()){
							int lineno = ((Integer)iterLines.nextElement()).intValue();
							// Not-passed keys are listed only while their pass count is exactly
							// zero.
							if(classResult.getPassCountOfResult(new Integer(lineno)) == 0){
								sbLines.append(" ").append(lineno);
							}
						}
						return sbLines.toString();
					}
				}
			}
		}
		else if(argString.startsWith(FMT_METHOD_COVERAGE)){
			Object methodObj = objMap.get(FMT_METHOD_COVERAGE);
			// A missing entry or one that is not a MethodKey yields "--" instead of a lookup.
			if(methodObj == null || ! (methodObj instanceof Coverage.MethodKey)){
				return "--";
			}
			Coverage.MethodKey methodKey = (Coverage.MethodKey)methodObj;
			ts.tester.coverage.Result classResult = null;
			ts.tester.coverage.Result methodResult = null;
			if(coverage_ instanceof LineCoverage){
				LineCoverage lcv = (LineCoverage)coverage_;
				Iterator<String> iterSrc = lcv.allSourcePaths().iterator();
				while(iterSrc.hasNext()){
					PassResult passResult = lcv.getPassResult(iterSrc.next());
					// The method figures come from the result of the method key's own class, found
					// within the first source path's PassResult.
					classResult = lcv.getClassResult(methodKey.getClassName(), passResult);
					methodResult = lcv.getMethodResult(methodKey, classResult);
					String readArg = argString.substring(FMT_METHOD_COVERAGE.length());
					if(readArg.equals(OPT_NAME)){
						return methodKey.getMethodName();
					}else if(readArg.equals(OPT_INDEX)){
						CountUp cu = (CountUp)objMap.get(FMT_METHOD_COVERAGE + OPT_INDEX);
						return String.valueOf(cu.currentValue());
					}else if(readArg.equals(OPT_LINES)){
						return String.valueOf(methodResult.countAllResults());
					}else if(readArg.equals(OPT_PASSED)){
						return String.valueOf(methodResult.countPassedResults());
					}else if(readArg.equals(OPT_UNPASSED)){
						return String.valueOf(methodResult.countAllResults() - methodResult.countPassedResults());
					}else if(readArg.equals(OPT_PASSED_RATIO)){
						return String.valueOf((int)(methodResult.passedRatio() * 100));
					}else if(readArg.equals(OPT_UNPASSED_RATIO)){
						int passedRatio = (int)(methodResult.passedRatio() * 100);
						return String.valueOf(100 - passedRatio);
					}else if(readArg.equals(OPT_PASSED_LINES)){
						// 通過行番号を空白区切りで返却
						StringBuffer sbLines = new StringBuffer();
						Enumeration enumLines = methodResult.enumPassedResultKeys();
						while(enumLines.hasMoreElements()){
							int lineno = ((Integer)enumLines.nextElement()).intValue();
							if(methodResult.getPassCountOfResult(new Integer(lineno)) > 0){
								sbLines.append(" ").append(lineno);
							}
						}
						return sbLines.toString();
					}else if(readArg.equals(OPT_UNPASSED_LINES)){
						StringBuffer sbLines = new StringBuffer();
						Enumeration enumLines = methodResult.enumNotPassedResultKeys();
						while(enumLines.hasMoreElements()){
							int lineno = ((Integer)enumLines.nextElement()).intValue();
							if(methodResult.getPassCountOfResult(new Integer(lineno)) == 0){
								sbLines.append(" ").append(lineno);
							}
						}
						return sbLines.toString();
					}
				}
			}
		}
		else if(argString.startsWith(FMT_SRC_COVERAGE)){
			ts.tester.coverage.Result passResult = null;
			// Unlike the other two prefixes, src-coverage reads no map entry except its index; the
			// figures belong to the PassResult of the first source path.
			if(coverage_ instanceof LineCoverage){
				LineCoverage lcv = (LineCoverage)coverage_;
				Iterator<String> iterSrc = lcv.allSourcePaths().iterator();
				while(iterSrc.hasNext()){
					String srcPath = iterSrc.next();
					passResult = lcv.getPassResult(srcPath);
					// ".name" returns that source path itself, not a class or method name.
					String readArg = argString.substring(FMT_SRC_COVERAGE.length());
					if(readArg.equals(OPT_NAME)){
						return srcPath;
					}else if(readArg.equals(OPT_INDEX)){
						CountUp cu = (CountUp)objMap.get(FMT_SRC_COVERAGE + OPT_INDEX);
						return String.valueOf(cu.currentValue());
					}else if(readArg.equals(OPT_LINES)){
						return String.valueOf(passResult.countAllResults());
					}else if(readArg.equals(OPT_PASSED)){
						return String.valueOf(passResult.countPassedResults());
					}else if(readArg.equals(OPT_UNPASSED)){
						return String.valueOf(passResult.countAllResults() - passResult.countPassedResults());
					}else if(readArg.equals(OPT_PASSED_RATIO)){
						return String.valueOf((int)(passResult.passedRatio() * 100));
					}else if(readArg.equals(OPT_UNPASSED_RATIO)){
						int passedRatio = (int)(passResult.passedRatio() * 100);
						return String.valueOf(100 - passedRatio);
					}else if(readArg.equals(OPT_PASSED_LINES)){
						// 通過行番号を空白区切りで返却
						StringBuffer sbLines = new StringBuffer();
						Enumeration enumLines = passResult.enumPassedResultKeys();
						while(enumLines.hasMoreElements()){
							int lineno = ((Integer)enumLines.nextElement()).intValue();
							if(passResult.getPassCountOfResult(new Integer(lineno)) > 0){
								sbLines.append(" ").append(lineno);
							}
						}
						return sbLines.toString();
					}else if(readArg.equals(OPT_UNPASSED_LINES)){
						StringBuffer sbLines = new StringBuffer();
						Enumeration enumLines = passResult.enumNotPassedResultKeys();
						while(enumLines.hasMoreElements()){
							int lineno = ((Integer)enumLines.nextElement()).intValue();
							if(passResult.getPassCountOfResult(new Integer(lineno)) == 0){
								sbLines.append(" ").append(lineno);
							}
						}
						return sbLines.toString();
					}
				}
			}
		}
		// Reached for arguments outside these three prefixes, for unknown suffixes, and when
		// coverage_ is not a LineCoverage.
		return super.replaceArgument(argString, objMap);
	}

}
