/*
 * Owns a Scanner built over a Reader and registers itself as that scanner's sink. Each
 * category-specific Sink method falls through to SinkPatternMatch by default, which returns the
 * pattern id, so a subclass can override a single category or the catch-all. Include matches take
 * a file name from the scanner's current text, ask the IIncluder for a Reader and push that reader
 * onto the scanner. Pop matches unwind that stream stack and return -1 once no outer stream is
 * left.
 */
package com.branerix.threegl.scanner;

import java.io.IOException;
import java.io.Reader;

import com.branerix.threegl.scanner.IPatternMatch.EStatus;

/**
 * PatternMatchSink is a base implementation for an IPatternMatch consumer
 * that allows the Scanner's standard sink methods to be overriden as well
 * as generic catch-alls, so that messages do not need to be ignored or forwarded
 * anywhere else.
 */
public class PatternMatchSink
{
  
  private Scanner mScanner;
  
  private IIncluder mIncluder;
  
  /**
   * SetScanner runs before mIncluder is assigned, so the new scanner is already bound to this sink
   * when the constructor finishes.
   */
  public PatternMatchSink(Reader aReader, IIncluder aIncluder) {
    SetScanner(new Scanner(aReader));
    mIncluder = aIncluder;
  }
  
  /**
   * Binds this sink to the current scanner again, and does nothing when no scanner is set.
   */
  protected void Reset() {
    if (mScanner != null) {
      mScanner.SetSink(this);
    }
  }
  
  public final IIncluder GetIncluder() { return mIncluder; }
  
  /**
   * This catch-all handles every category not overridden, and its result becomes the return value
   * of each default Sink method.
   */
  public int SinkPatternMatch(IPatternMatch aPatternMatch) {
    return aPatternMatch.GetPatternId();
  }
  
  public final Scanner GetScanner() { return mScanner; }
  
  /**
   * The old scanner is detached only while it still points to this sink, so a scanner already
   * bound to another sink keeps that binding. The method returns the previous scanner, which is
   * null on the call from the constructor.
   */
  public final Scanner SetScanner(Scanner aScanner) {
    Scanner lScanner = mScanner;
    mScanner = aScanner;
    if (lScanner != null) {
      if (lScanner.GetSink() == this) {
        lScanner.SetSink(null);
      }
    }
    if (mScanner != null) {
      mScanner.SetSink(this);
    }
    return lScanner;
  }
  
  /**
   * Both scan methods need a scanner to be set.
   */
  public int ScanOnce() throws IOException {
    return mScanner.ScanOnce();
  }
  
  public void ScanAll() throws IOException {
    mScanner.ScanAll();
  }
  
  public int SinkAnnotation(IPatternMatch aPatternMatch) { return SinkPatternMatch(aPatternMatch); }
  public int SinkCommand(IPatternMatch aPatternMatch) { return SinkPatternMatch(aPatternMatch); }
  public int SinkComment(IPatternMatch aPatternMatch) { return SinkPatternMatch(aPatternMatch); }
  public int SinkIdentifier(IPatternMatch aPatternMatch) { return SinkPatternMatch(aPatternMatch); }

  
  public int SinkInclude(IPatternMatch aPatternMatch) {
    // pattern id 349 denotes a system include
    boolean lSystemInclude = aPatternMatch.GetPatternId() == 349;
    String lFileName = mScanner.yytext();
    String lReplacement = (lSystemInclude) ? " " : "";
    // Drops the first and last character of the matched text and joins lines split by a line break
    // followed by a caret. For example, a system include over the text "<a" newline "^b.h>"
    // becomes "a b.h", and a non-system include over the same text becomes "ab.h".
    lFileName = lFileName.substring(1, lFileName.length()-1).replaceAll("(\\r|\\n|\\r\\n)\\^", lReplacement);
    Reader lReader = mIncluder.GetReader(lFileName, lSystemInclude);
    EStatus lStatus = aPatternMatch.GetStatus();
    // A missing file is still passed on with status eIncludeNotFound, so the overload below sinks
    // the match and pushes nothing.
    if (lReader == null)
      lStatus = EStatus.eIncludeNotFound;
    return SinkInclude(aPatternMatch, lFileName, lSystemInclude, lReader, lStatus);
  }
  /**
   * The match is sunk first. A found reader is then pushed so scanning continues inside it, unless
   * the status is eIncludeSkipped, in which case the reader is closed and any close error is
   * ignored.
   */
  public int SinkInclude(IPatternMatch aPatternMatch, String aFileName, boolean aSystemInclude, Reader aReader, EStatus aStatus) {
    int lResult = SinkPatternMatch(aPatternMatch);
    if (aReader != null) {
      if (aStatus != EStatus.eIncludeSkipped) {
        mScanner.PushReader(aReader);
      } else {
        try {
          aReader.close();
        } catch (IOException e) {
          // nothing more to release
        }
      }
    }
    return lResult;
  }
  
  public int SinkKeyword(IPatternMatch aPatternMatch) { return SinkPatternMatch(aPatternMatch); }
  public int SinkKeywordWithColon(IPatternMatch aPatternMatch) { return SinkPatternMatch(aPatternMatch); }
  public int SinkLabel(IPatternMatch aPatternMatch) { return SinkPatternMatch(aPatternMatch); }
  public int SinkLiteral(IPatternMatch aPatternMatch) { return SinkPatternMatch(aPatternMatch); }

  /**
   * The match is sunk before the pop. Returning -1 when no further stream is stacked marks the end
   * of the outermost input.
   */
  public int SinkPop(IPatternMatch aPatternMatch) throws IOException {
    int lReturnValue = SinkPatternMatch(aPatternMatch);
    if (mScanner.yymoreStreams()) {
      mScanner.yypopStream();
    } else {
      lReturnValue = -1;
    }
    return lReturnValue;
  }

  
  public int SinkPragma(IPatternMatch aPatternMatch) { return SinkPatternMatch(aPatternMatch); }
  public int SinkPragmaUsed(IPatternMatch aPatternMatch) { return SinkPatternMatch(aPatternMatch); }
  public int SinkSection(IPatternMatch aPatternMatch) { return SinkPatternMatch(aPatternMatch); }
  public int SinkToken(IPatternMatch aPatternMatch) { return SinkPatternMatch(aPatternMatch); }

  
  public int SinkUnknown(IPatternMatch aPatternMatch) { return SinkPatternMatch(aPatternMatch); }
  public int SinkUsed(IPatternMatch aPatternMatch) { return SinkPatternMatch(aPatternMatch); }

  
  public int SinkWhiteSpace(IPatternMatch aPatternMatch) { return SinkPatternMatch(aPatternMatch); }

  
}
