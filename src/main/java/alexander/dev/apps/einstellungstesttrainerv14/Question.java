/*
 * Serializable record of one question, holding its ids, text, up to six answer strings, the
 * correct-answer value, an info text and several counters. Lists of it arrive from the server
 * through the object stream in GetQuestionsTask, so its fields must match the sender's class.
 * Fields are package-private, so code in this package can read them directly as well as through
 * the plain getters and setters.
 */
package alexander.dev.apps.einstellungstesttrainerv14;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it and makes objects written with the old shape fail to deserialize
 * with InvalidClassException.
 */
public class Question implements Serializable
{
	int questId;
	int catId;
	int imageId;
	int questTypeId;
	int questAnswered;
	int questSolved;
	
	String questText;
	String questAnswer1;
	String questAnswer2;
	String questAnswer3;
	String questAnswer4;
	String questAnswer5;
	String questAnswer6;
	
	int questAnswerCorrect;
	
	String questInfo;
	
	int examQuestFalse;
	
	int questFailed;
	
	/**
	 * Leaves every int at 0 and every String at null; callers fill it through the setters.
	 */
	public Question()
	{
		
	}
	
	/**
	 * Sets thirteen fields; questAnswer5, questAnswer6, examQuestFalse and questFailed keep their
	 * defaults of null and 0 and are filled only through their setters or by deserialization.
	 */
	public Question(int questId, int catId, int imageId, int questTypeId, int questAnswered, int questSolved, String questText,String questAnswer1, String questAnswer2, String questAnswer3, String questAnswer4, int questAnswerCorrect, String questInfo) 
	{
        this.questId = questId;
        this.catId = catId;
        this.imageId = imageId;
        this.questTypeId = questTypeId;
        this.questAnswered = questAnswered;
        this.questSolved = questSolved;
        this.questText = questText;
        this.questAnswer1 = questAnswer1;
        this.questAnswer2 = questAnswer2;
        this.questAnswer3 = questAnswer3;
        this.questAnswer4 = questAnswer4;
        this.questAnswerCorrect = questAnswerCorrect;
        this.questInfo = questInfo;
    }
	
	/**
	 * The accessors store and return values as given, with no range or null checks.
	 */
	public int getQuestId()
	{
		return questId;
	}
	public void setQuestId(int questId)
	{
		this.questId = questId;
	}
	public int getCatId()
	{
		return catId;
	}
	public void setCatId(int catId)
	{
		this.catId = catId;
	}
	public int getImageId()
	{
		return imageId;
	}
	public void setImageId(int imageId)
	{
		this.imageId = imageId;
	}
	public int getQuestTypeId()
	{
		return questTypeId;
	}
	public void setQuestTypeId(int questTypeId)
	{
		this.questTypeId = questTypeId;
	}
	public int getQuestAnswered()
	{
		return questAnswered;
	}
	public void setQuestAnswered(int questAnswered)
	{
		this.questAnswered = questAnswered;
	}
	public int getQuestSolved()
	{
		return questSolved;
	}
	public void setQuestSolved(int questSolved)
	{
		this.questSolved = questSolved;
	}
	public String getQuestText()
	{
		return questText;
	}
	public void setQuestText(String questText)
	{
		this.questText = questText;
	}
	public String getQuestAnswer1()
	{
		return questAnswer1;
	}
	public void setQuestAnswer1(String questAnswer1)
	{
		this.questAnswer1 = questAnswer1;
	}
	public String getQuestAnswer2()
	{
		return questAnswer2;
	}
	public void setQuestAnswer2(String questAnswer2)
	{
		this.questAnswer2 = questAnswer2;
	}
	public String getQuestAnswer3()
	{
		return questAnswer3;
	}
	public void setQuestAnswer3(String questAnswer3)
	{
		this.questAnswer3 = questAnswer3;
	}
	public String getQuestAnswer4()
	{
		return questAnswer4;
	}
	public void setQuestAnswer4(String questAnswer4)
	{
		this.questAnswer4 = questAnswer4;
	}
	public String getQuestAnswer5() 
	{
		return questAnswer5;
	}
	public void setQuestAnswer5(String questAnswer5) 
	{
		this.questAnswer5 = questAnswer5;
	}
	public String getQuestAnswer6() 
	{
		return questAnswer6;
	}
	public void setQuestAnswer6(String questAnswer6) 
	{
		this.questAnswer6 = questAnswer6;
	}
	public int getQuestAnswerCorrect()
	{
		return questAnswerCorrect;
	}
	public void setQuestAnswerCorrect(int questAnswerCorrect)
	{
		this.questAnswerCorrect = questAnswerCorrect;
	}
	public String getQuestInfo()
	{
		return questInfo;
	}
	public void setQuestInfo(String questInfo)
	{
		this.questInfo = questInfo;
	}
	public int getQuestFailed() 
	{
		return questFailed;
	}
	public void setQuestFailed(int questFailed) 
	{
		this.questFailed = questFailed;
	}
	public int getExamQuestFalse() 
	{
		return examQuestFalse;
	}
	public void setExamQuestFalse(int examQuestFalse) 
	{
		this.examQuestFalse = examQuestFalse;
	}
}
