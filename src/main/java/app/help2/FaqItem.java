/*
 * Immutable pair of one FAQ question and its answer.
 */
package app.help2;

public class FaqItem {
   public final String question;
   public final String answer;

   public FaqItem(String question, String answer) {
      this.question = question;
      this.answer = answer;
   }
}
