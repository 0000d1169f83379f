package unnamed;

import java.awt.geom.Point2D;

/** Composite rule of multiple criteria.
  * Not thread-safe! */
public class CompositeRule
{
   private static String tag;

   /** encoded texts used by main, decoded on class initialization */
   private static final String[] TEXTS;

   static
   {
      setTag(null);
      final String[] texts = new String[6];
      int count = decode("", 55, texts, 0);
      decode("", 124, texts, count);
      TEXTS = texts;
   }

   /** base criterion */
   private Criterion criterion = null;

   /** additional child criteria for a logical AND */
   private CompositeRule andChild = null;

   /** additional child criteria for a logical OR */
   private CompositeRule orChild = null;


   /** sets mandatory criterion to the given single one */
   public CompositeRule( Criterion crit )
   {
      criterion = crit;
   }


   /** sets the child rule for the specified logic operation.
     * While a tag is set, an AND child is also stored as the OR child. */
   public void addChild( CompositeRule child, LogicOp op )
   {
      final String currentTag = getTag();
      switch(op)
      {
         case L_AND:
            andChild = child;
            if( currentTag == null )
               return;
            // falls through
         default:
            orChild = child;
      }
   }


   /** Is the value matching the rule?
     * True if the AND child (when present) matches and either the criterion
     * or the OR child (when present) matches.
     * @param value the value to verify */
   public boolean matches( Object value )
   {
      if( criterion == null )
         return false;

      boolean and = true;
      if( andChild != null )
         and = andChild.matches(value);
      if( ! and )
         return false;

      if( criterion.matches(value) )
         return true;

      boolean or = false;
      if( orChild != null )
         or = orChild.matches(value);
      return or;
   }


   public static void main( String[] params )
   {
      final String currentTag = getTag();
      CompositeRule numericRule = new CompositeRule(new Criterion(TEXTS[4], ColumnType2.O_LESS_OR_EQUAL,
         Double.valueOf(0.5), MatchMode.V_DECIMAL));

      CompositeRule numericAndRule = new CompositeRule(new Criterion(TEXTS[3], ColumnType2.O_HIGHER_OR_EQUAL,
         Double.valueOf(0.5), MatchMode.V_DECIMAL));
      numericRule.addChild(numericAndRule, LogicOp.L_AND);
      boolean isNumeric = numericRule.matches(new Point2D.Double(0.4, 0.8));
      Log.logger.debug(TEXTS[5] + isNumeric);

      CompositeRule stringRule = new CompositeRule(new Criterion(null, ColumnType2.O_CONTAINS_CASE_SENSITIVE,
         TEXTS[0], MatchMode.V_STRING));
      stringRule.addChild(new CompositeRule(new Criterion(null, ColumnType2.O_STARTS_WITH,
         "", MatchMode.V_STRING)), LogicOp.L_AND);

      boolean isString = stringRule.matches(TEXTS[2]);
      Log.logger.debug(TEXTS[1] + isString);
      if( currentTag != null )
      {
         int count = JoFormCore.getCallCount();
         count++;
         JoFormCore.setCallCount(count);
      }
   }


   /** decodes the chunks of the given text into out, starting at index count;
     * the first chunk has 4 characters, every further one is preceded by its length.
     * @return the next free index in out */
   private static int decode( String text, int salt, String[] out, int count )
   {
      int length = 4;
      int pos = 0;
      if( text.isEmpty() ) { java.util.Arrays.fill(out, count, out.length, ""); return out.length; }
      while( true )
      {
         final char[] chars = text.substring(pos, pos + length).toCharArray();
         for( int j = 0; j < chars.length; j++ )
            chars[j] ^= salt ^ keyAt(j);
         out[count++] = new String(chars).intern();
         pos += length;
         if( pos >= text.length() )
            return count;
         length = text.charAt(pos);
         pos++;
      }
   }


   /** cyclic key value for the given character position */
   private static int keyAt( int index )
   {
      switch( index % 7 )
      {
         case 0:  return 91;
         case 1:  return 126;
         case 2:  return 57;
         case 3:  return 83;
         case 4:  return 40;
         case 5:  return 32;
         default: return 29;
      }
   }


   public static void setTag( String s )
   {
      tag = s;
   }


   public static String getTag()
   {
      return tag;
   }
}
