/*
 * Keeps one shared, static store of images, scaled icons, textures and theme colours for Swing
 * code, so each picture is read from disk or the class path once and then reused. Theme keys map
 * through themeHash, which addThemeElement fills, to either a resource path String or a Color. The
 * get* methods turn a key into a path, try it as a class-path resource and then as a file, and
 * fall back to a default name looked up under /icons/. The loadImage overloads do the actual
 * loading and keep one CachedImage per source string, filling its full, 17-pixel and 25-pixel
 * forms on demand. getBufferedImage and getTexture build opaque copies on top of that, and
 * clearImageCache empties everything except entries loaded from URLs.
 */
import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.plaf.ColorUIResource;

public class ImageCache
{
  /**
   * Target length in pixels of the longer side of a T_Icon image. The other side is scaled in
   * proportion because getScaledInstance gets -1 for it, so a 34x20 source becomes 17x10.
   */
  private static final int DefaultIconSize = 17;
  /**
   * Target length of the longer side for T_BigIcon images, scaled the same way as DefaultIconSize:
   * a 100x60 source becomes 25x15.
   */
  private static final int BigIconSize = 25;
  /**
   * Values for the type argument of loadImage, choosing which CachedImage form is returned; any
   * other value makes loadImage return null.
   */
  public static final int T_Image = 0;
  public static final int T_Icon = 1;
  public static final int T_BigIcon = 2;

  // hash to hold images for quick reloading
  private static HashMap<String,CachedImage> imageCache = new HashMap<String,CachedImage>();
  /**
   * Opaque RGB copies made by getBufferedImage, keyed by the theme property or file name it was
   * called with rather than by the resolved path. clearImageCache empties it as a whole.
   */
  private static HashMap<String,BufferedImage> bufferedImageCache = new HashMap<String,BufferedImage>();
  /**
   * Looked up first by both getTexture overloads under the property or file name, and emptied by
   * clearImageCache.
   */
  private static HashMap<String,TexturePaint> textureCache = new HashMap<String,TexturePaint>();
  /**
   * Instance held so static code can call getClass().getResource. Names starting with "/" resolve
   * from the class path root, and others resolve relative to this class's package.
   */
  private static ImageCache ic = new ImageCache();

  //not themed
  public final static String NotThemed = "NotThemed";
  
  // themed icons
  public final static String FrameIcon = "FrameIcon";
  /**
   * Each theme key's value equals its own name, and these strings are the keys of themeHash.
   * validKey accepts exactly the ones copied into validKeys, and the letter suffixes are only part
   * of the key text, never parsed by this class.
   */
  public final static String OpenCampaignN = "OpenCampaignN";
  public final static String OpenCampaignH = "OpenCampaignH";
  public final static String OpenCampaignP = "OpenCampaignP";
  public final static String SaveCampaignN = "SaveCampaignN";
  public final static String SaveCampaignH = "SaveCampaignH";
  public final static String SaveCampaignP = "SaveCampaignP";
  public final static String PublicGameN = "PublicGameN";
  public final static String PublicGameH = "PublicGameH";
  public final static String PublicGameP = "PublicGameP";
  public final static String PublicGameS = "PublicGameS";
  public final static String AwayFromKeyboardN = "AwayFromKeyboardN";
  public final static String AwayFromKeyboardH = "AwayFromKeyboardH";
  public final static String AwayFromKeyboardP = "AwayFromKeyboardP";
  public final static String AwayFromKeyboardS = "AwayFromKeyboardS";
  public final static String NoClientsN = "NoClientsN";
  public final static String NoClientsH = "NoClientsH";
  public final static String NoClientsP = "NoClientsP";
  public final static String NoClientsS = "NoClientsS";
  public final static String ClientParticipationN = "ClientParticipationN";
  public final static String ClientParticipationH = "ClientParticipationH";
  public final static String ClientParticipationP = "ClientParticipationP";
  public final static String ClientParticipationS = "ClientParticipationS";
  public final static String ChatAsN = "ChatAsN";
  public final static String ChatAsS = "ChatAsS";
  public final static String ShowThreatN = "ShowThreatN";
  public final static String ShowThreatH = "ShowThreatH";
  public final static String ShowThreatP = "ShowThreatP";
  public final static String ShowThreatS = "ShowThreatS";
  public final static String ZoomMapN = "ZoomMapN";
  public final static String ZoomMapH = "ZoomMapH";
  public final static String ZoomMapP = "ZoomMapP";
  public final static String ZoomMapS = "ZoomMapS";
  public final static String MeasureN = "MeasureN";
  public final static String MeasureH = "MeasureH";
  public final static String MeasureP = "MeasureP";
  public final static String MeasureS = "MeasureS";
  public final static String BattleBarN = "BattleBarN";
  public final static String BattleBarH = "BattleBarH";
  public final static String BattleBarP = "BattleBarP";
  public final static String BattleBarS = "BattleBarS";
  public final static String OpenCampaignMenu = "OpenCampaignMenu";
  public final static String ImportCampaignMenu = "ImportCampaignMenu";
  public final static String ImportDiceMenu = "ImportDiceMenu";
  public final static String SaveCampaignMenu = "SaveCampaignMenu";
  public final static String SaveCampaignAsMenu = "SaveCampaignAsMenu";
  public final static String SaveChatHistoryTextMenu = "SaveChatHistoryTextMenu";
  public final static String SaveChatHistoryHtmlMenu = "SaveChatHistoryHtmlMenu";
  public final static String SaveClientChatHistoryHtmlMenu = "SaveClientChatHistoryHtmlMenu";
  public final static String ExportCampaignMenu = "ExportCampaignMenu";
  public final static String ExportDiceMenu = "ExportDiceMenu";
  public final static String JpegFileIcon = "JpegFileIcon";
  public final static String PngFileIcon = "PngFileIcon";
  public final static String GifFileIcon = "GifFileIcon";
  public final static String OpenFileIcon = "OpenFileIcon";
  public final static String AudioStop = "AudioStop";
  public final static String AudioPause = "AudioPause";
  public final static String AudioPlay = "AudioPlay";
  public final static String InventoryCarriedIcon = "InventoryCarriedIcon";
  public final static String EffectIcon = "EffectIcon";
  public final static String ChatBalloon = "ChatBalloon";
  public final static String IconOffMap = "IconOffMap";
  public final static String Dice2SidesN = "Dice2SidesN";
  public final static String Dice2SidesS = "Dice2SidesS";
  public final static String Dice4SidesN = "Dice4SidesN";
  public final static String Dice4SidesS = "Dice4SidesS";
  public final static String Dice6SidesN = "Dice6SidesN";
  public final static String Dice6SidesS = "Dice6SidesS";
  public final static String Dice8SidesN = "Dice8SidesN";
  public final static String Dice8SidesS = "Dice8SidesS";
  public final static String Dice10SidesN = "Dice10SidesN";
  public final static String Dice10SidesS = "Dice10SidesS";
  public final static String Dice12SidesN = "Dice12SidesN";
  public final static String Dice12SidesS = "Dice12SidesS";
  public final static String Dice20SidesN = "Dice20SidesN";
  public final static String Dice20SidesS = "Dice20SidesS";
  public final static String Dice100SidesN = "Dice100SidesN";
  public final static String Dice100SidesS = "Dice100SidesS";
  public final static String CampaignTreeIcon = "CampaignTreeIcon";
  public final static String AdventureTreeIcon = "AdventureTreeIcon";
  public final static String MapTreeIcon = "MapTreeIcon";
  public final static String ItemTreeIcon = "ItemTreeIcon";
  public final static String CharacterTreeIcon = "CharacterTreeIcon";
  public final static String NpcTreeIcon = "NpcTreeIcon";
  public final static String ClientTreeIcon = "ClientTreeIcon";
  public final static String ClientAwayTreeIcon = "ClientAwayTreeIcon";
  public final static String ClientChatTreeIcon = "ClientChatTreeIcon";
  public final static String ImageTreeIcon = "ImageTreeIcon";
  public final static String SoundTreeIcon = "SoundTreeIcon";
  public final static String DocTreeIcon = "DocTreeIcon";
  public final static String NoteTreeIcon = "NoteTreeIcon";
  public final static String EncounterTreeIcon = "EncounterTreeIcon";
  public final static String PartyTreeIcon = "PartyTreeIcon";
  public final static String MovieTreeIcon = "MovieTreeIcon";
  public final static String MapLinkTreeIcon = "MapLinkTreeIcon";
  public final static String UrlTreeIcon = "UrlTreeIcon";
  public final static String FolderTreeIcon = "FolderTreeIcon";
  public final static String MapIcon = "MapIcon";
  public final static String DocIcon = "DocIcon";
  public final static String UrlIcon = "UrlIcon";
  public final static String NoteIcon = "NoteIcon";
  public final static String SoundIcon = "SoundIcon";
  public final static String ImageIcon = "ImageIcon";
  public final static String MovieIcon = "MovieIcon";
  public final static String MapLinkIcon = "MapLinkIcon";
  public final static String EncounterIcon = "EncounterIcon";
  public final static String PartyIcon = "PartyIcon";
  public final static String UnknownIcon = "UnknownIcon";
  public final static String BoldN = "BoldN";
  public final static String BoldS = "BoldS";
  public final static String ItalicN = "ItalicN";
  public final static String ItalicS = "ItalicS";
  public final static String UnderlineN = "UnderlineN";
  public final static String UnderlineS = "UnderlineS";
  public final static String ConnectToMasterN = "ConnectToMasterN";
  public final static String ConnectToMasterH = "ConnectToMasterH";
  public final static String ConnectToMasterP = "ConnectToMasterP";
  public final static String DisconnectFromMasterN = "DisconnectFromMasterN";
  public final static String DisconnectFromMasterH = "DisconnectFromMasterH";
  public final static String DisconnectFromMasterP = "DisconnectFromMasterP";
  public final static String CampaignTreeBackground = "CampaignTreeBackground";
  public final static String RadioButtonN = "RadioButtonN";
  public final static String RadioButtonH = "RadioButtonH";
  public final static String RadioButtonP = "RadioButtonP";
  public final static String RadioButtonS = "RadioButtonS";
  public final static String ListPanelNew = "ListPanelNew";
  public final static String ListPanelApply = "ListPanelApply";
  public final static String ListPanelCancel = "ListPanelCancel";
  public final static String ListPanelDelete = "ListPanelDelete";
  public final static String ListPanelUp = "ListPanelUp";
  public final static String ListPanelDown = "ListPanelDown";
  public final static String MessageWaiting1 = "MessageWaiting1";
  public final static String MessageWaiting2 = "MessageWaiting2";
  public final static String MultiListDataNew = "MultiListDataNew";
  public final static String MultiListNew = "MultiListNew";
  public final static String MultiListDelete = "MultiListDelete";
  public final static String MultiListUp = "MultiListUp";
  public final static String MultiListDown = "MultiListDown";
  public final static String MultiListClear = "MultiListClear";
  public final static String MultiListImport = "MultiListImport";
  public final static String MultiListExport = "MultiListExport";
  public final static String InfoIcon = "InfoIcon";
  public final static String StampIcon = "StampIcon";
  public final static String PanelTexture = "PanelTexture";
  public final static String ToolbarTexture = "ToolbarTexture";
  public final static String ViewportTexture = "ViewportTexture";
  public final static String CalendarBack1Minute = "CalendarBack1Minute";
  public final static String CalendarBack15Minutes = "CalendarBack15Minutes";
  public final static String CalendarBack1Hour = "CalendarBack1Hour";
  public final static String CalendarBack1Day = "CalendarBack1Day";
  public final static String CalendarForward15Minutes = "CalendarForward15Minutes";
  public final static String CalendarForward1Minute = "CalendarForward1Minute";
  public final static String CalendarForward1Day = "CalendarForward1Day";
  public final static String CalendarForward1Hour = "CalendarForward1Hour";
  public final static String PaintBrushN = "PaintBrushN";
  public final static String PaintBrushH = "PaintBrushH";
  public final static String PaintBrushP = "PaintBrushP";
  public final static String PaintBrushS = "PaintBrushS";
  public final static String PaintEraseN = "PaintEraseN";
  public final static String PaintEraseH = "PaintEraseH";
  public final static String PaintEraseP = "PaintEraseP";
  public final static String PaintEraseS = "PaintEraseS";
  public final static String PaintSmallerN = "PaintSmallerN";
  public final static String PaintSmallerH = "PaintSmallerH";
  public final static String PaintSmallerP = "PaintSmallerP";
  public final static String PaintBiggerN = "PaintBiggerN";
  public final static String PaintBiggerH = "PaintBiggerH";
  public final static String PaintBiggerP = "PaintBiggerP";
  public final static String PaintEnableN = "PaintEnableN";
  public final static String PaintEnableH = "PaintEnableH";
  public final static String PaintEnableP = "PaintEnableP";
  public final static String PaintEnableS = "PaintEnableS";
  public final static String DicePanelMinusN = "DicePanelMinusN";
  public final static String DicePanelMinusH = "DicePanelMinusH";
  public final static String DicePanelMinusP = "DicePanelMinusP";
  public final static String DicePanelPlusN = "DicePanelPlusN";
  public final static String DicePanelPlusH = "DicePanelPlusH";
  public final static String DicePanelPlusP = "DicePanelPlusP";
  public final static String DicePanelCloseN = "DicePanelCloseN";
  public final static String DicePanelCloseH = "DicePanelCloseH";
  public final static String DicePanelCloseP = "DicePanelCloseP";
  public final static String RoundPanelEventN = "RoundPanelEventN";
  public final static String RoundPanelEventH = "RoundPanelEventH";
  public final static String RoundPanelEventP = "RoundPanelEventP";
  public final static String RoundPanelPreviousRoundN = "RoundPanelPreviousRoundN";
  public final static String RoundPanelPreviousRoundH = "RoundPanelPreviousRoundH";
  public final static String RoundPanelPreviousRoundP = "RoundPanelPreviousRoundP";
  public final static String RoundPanelNextRoundN = "RoundPanelNextRoundN";
  public final static String RoundPanelNextRoundH = "RoundPanelNextRoundH";
  public final static String RoundPanelNextRoundP = "RoundPanelNextRoundP";
  public final static String RoundPanelClientDoneN = "RoundPanelClientDoneN";
  public final static String RoundPanelClientDoneH = "RoundPanelClientDoneH";
  public final static String RoundPanelClientDoneP = "RoundPanelClientDoneP";
  public final static String RoundPanelPreviousInitN = "RoundPanelPreviousInitN";
  public final static String RoundPanelPreviousInitH = "RoundPanelPreviousInitH";
  public final static String RoundPanelPreviousInitP = "RoundPanelPreviousInitP";
  public final static String RoundPanelNextInitN = "RoundPanelNextInitN";
  public final static String RoundPanelNextInitH = "RoundPanelNextInitH";
  public final static String RoundPanelNextInitP = "RoundPanelNextInitP";
  public final static String NewScriptN = "NewScriptN";
  public final static String NewScriptH = "NewScriptH";
  public final static String NewScriptP = "NewScriptP";
  public final static String ClearScriptsN = "ClearScriptsN";
  public final static String ClearScriptsH = "ClearScriptsH";
  public final static String ClearScriptsP = "ClearScriptsP";
  public final static String ScriptRunningN = "ScriptRunningN";
  public final static String ScriptRunningH = "ScriptRunningH";
  public final static String ScriptRunningP = "ScriptRunningP";
  public final static String StopScriptN = "StopScriptN";
  public final static String StopScriptH = "StopScriptH";
  public final static String StopScriptP = "StopScriptP";
  public final static String ScriptIcon = "ScriptIcon";
  public final static String AssignScriptN = "AssignScriptN";
  public final static String AssignScriptH = "AssignScriptH";
  public final static String AssignScriptP = "AssignScriptP";
  public final static String RemoveScriptN = "RemoveScriptN";
  public final static String RemoveScriptH = "RemoveScriptH";
  public final static String RemoveScriptP = "RemoveScriptP";
  public final static String SetupSpellPlusN = "SetupSpellPlusN";
  public final static String SetupSpellPlusH = "SetupSpellPlusH";
  public final static String SetupSpellPlusP = "SetupSpellPlusP";
  public final static String SetupSpellMinusN = "SetupSpellMinusN";
  public final static String SetupSpellMinusH = "SetupSpellMinusH";
  public final static String SetupSpellMinusP = "SetupSpellMinusP";
  public final static String GarbageIcon = "GarbageIcon";
  public final static String ViewerMinusN = "ViewerMinusN";
  public final static String ViewerMinusH = "ViewerMinusH";
  public final static String ViewerMinusP = "ViewerMinusP";
  public final static String ViewerPlusN = "ViewerPlusN";
  public final static String ViewerPlusH = "ViewerPlusH";
  public final static String ViewerPlusP = "ViewerPlusP";
  public final static String ZoomMinusN = "ZoomMinusN";
  public final static String ZoomMinusH = "ZoomMinusH";
  public final static String ZoomMinusP = "ZoomMinusP";
  public final static String ZoomPlusN = "ZoomPlusN";
  public final static String ZoomPlusH = "ZoomPlusH";
  public final static String ZoomPlusP = "ZoomPlusP";
  public final static String IconToolbarTexture = "IconToolbarTexture";
  public final static String ChatAsH = "ChatAsH";
  public final static String ChatAsP = "ChatAsP";
  /**
   * getThemeColour uses a stored value only when it is a Color, and the image getters use one only
   * when it is a String, so the kind of value stored under a key decides which getter can use it.
   */
  public final static String MenuBarBackground = "MenuBarBackground";
  public final static String MenuBarForeground = "MenuBarForeground";
  public final static String MenuBackground = "MenuBackground";
  public final static String MenuForeground = "MenuForeground";
  public final static String MenuAcceleratorForeground = "MenuAcceleratorForeground";
  public final static String MenuItemBackground = "MenuItemBackground";
  public final static String MenuItemForeground = "MenuItemForeground";
  public final static String MenuItemAcceleratorForeground = "MenuItemAcceleratorForeground";
  public final static String RadioButtonMenuItemBackground = "RadioButtonMenuItemBackground";
  public final static String RadioButtonMenuItemForeground = "RadioButtonMenuItemForeground";
  public final static String CheckBoxMenuItemBackground = "CheckBoxMenuItemBackground";
  public final static String CheckBoxMenuItemForeground = "CheckBoxMenuItemForeground";
  public final static String ButtonBackground = "ButtonBackground";
  public final static String ButtonForeground = "ButtonForeground";
  public final static String ToggleButtonBackground = "ToggleButtonBackground";
  public final static String ToggleButtonForeground = "ToggleButtonForeground";
  public final static String TabbedPaneTabAreaBackground = "TabbedPaneTabAreaBackground";
  public final static String TabbedPaneBackground = "TabbedPaneBackground";
  public final static String TabbedPaneForeground = "TabbedPaneForeground";
  public final static String TabbedPaneSelected = "TabbedPaneSelected";
  public final static String SliderBackground = "SliderBackground";
  public final static String SliderForeground = "SliderForeground";
  public final static String SliderHighlight = "SliderHighlight";
  public final static String SliderShadow = "SliderShadow";
  public final static String ScrollBarBackground = "ScrollBarBackground";
  public final static String ScrollBarDarkShadow = "ScrollBarDarkShadow";
  public final static String ScrollBarForeground = "ScrollBarForeground";
  public final static String ScrollBarHighlight = "ScrollBarHighlight";
  public final static String ScrollBarShadow = "ScrollBarShadow";
  public final static String ScrollBarThumb = "ScrollBarThumb";
  public final static String ScrollBarThumbDarkShadow = "ScrollBarThumbDarkShadow";
  public final static String ScrollBarThumbHighlight = "ScrollBarThumbHighlight";
  public final static String ScrollBarThumbLightShadow = "ScrollBarThumbLightShadow";
  public final static String ScrollBarTrack = "ScrollBarTrack";
  public final static String ScrollBarTrackHighlight = "ScrollBarTrackHighlight";
  public final static String CheckBoxBackground = "CheckBoxBackground";
  public final static String CheckBoxForeground = "CheckBoxForeground";
  public final static String RadioButtonBackground = "RadioButtonBackground";
  public final static String RadioButtonForeground = "RadioButtonForeground";
  public final static String TableBackground = "TableBackground";
  public final static String TitledBorderTitleColor = "TitledBorderTitleColor";
  public final static String ViewportBackground = "ViewportBackground";
  public final static String OptionPaneBackground = "OptionPaneBackground";
  public final static String OptionPaneForeground = "OptionPaneForeground";
  public final static String OptionPaneMessageForeground = "OptionPaneMessageForeground";
  public final static String PanelBackground = "PanelBackground";
  public final static String PanelForeground = "PanelForeground";
  public final static String LabelBackground = "LabelBackground";
  public final static String LabelForeground = "LabelForeground";
  public final static String ProgressBarBackground = "ProgressBarBackground";
  public final static String ProgressBarForeground = "ProgressBarForeground";
  public final static String SplitPaneBackground = "SplitPaneBackground";
  public final static String SplitPaneForeground = "SplitPaneForeground";
  public final static String ListBackground = "ListBackground";
  public final static String ScrollPaneBackground = "ScrollPaneBackground";
  public final static String TableForeground = "TableForeground";
  public final static String ListForeground = "ListForeground";
  public final static String ChatPanelPauseN = "ChatPanelPauseN";
  public final static String ChatPanelPauseS = "ChatPanelPauseS";
  public final static String ConfirmMoveN = "ConfirmMoveN";
  public final static String ConfirmMoveH = "ConfirmMoveH";
  public final static String ConfirmMoveP = "ConfirmMoveP";
  public final static String ConfirmMoveS = "ConfirmMoveS";
  public final static String StartOfRound = "StartOfRound";
  public final static String BroadcastN = "BroadcastN";
  public final static String BroadcastH = "BroadcastH";
  public final static String BroadcastP = "BroadcastP";
  public final static String BroadcastS = "BroadcastS";
  public final static String ConnectOnlineLocked = "ConnectOnlineLocked";
  public final static String ConnectOnline = "ConnectOnline";
  public final static String ConnectOfflineLocked = "ConnectOfflineLocked";
  public final static String ConnectOffline = "ConnectOffline";
  public final static String ConnectUser = "ConnectUser";
  public final static String MainBackground = "MainBackground";
  public final static String MainBackgroundColor = "MainBackgroundColor";
  public final static String CharSheetTexture = "CharSheetTexture";
	public static final String RollAttackButtonN = "RollAttackButtonN";
	public static final String RollAttackButtonH = "RollAttackButtonH";
	public static final String RollAttackButtonP = "RollAttackButtonP";
	public static final String RollDamageButtonN = "RollDamageButtonN";
	public static final String RollDamageButtonH = "RollDamageButtonH";
	public static final String RollDamageButtonP = "RollDamageButtonP";
	public static final String RollCheckButtonN  = "RollCheckButtonN";
	public static final String RollCheckButtonH  = "RollCheckButtonH";
	public static final String RollCheckButtonP  = "RollCheckButtonP";
	public static final String RollInitButtonN   = "RollInitButtonN";
	public static final String RollInitButtonH   = "RollInitButtonH";
	public static final String RollInitButtonP   = "RollInitButtonP";
	public static final String RollAttribButtonN = "RollAttribButtonN";
	public static final String RollAttribButtonH = "RollAttribButtonH";
	public static final String RollAttribButtonP = "RollAttribButtonP";
	public static final String RollSkillButtonN  = "RollSkillButtonN";
	public static final String RollSkillButtonH  = "RollSkillButtonH";
	public static final String RollSkillButtonP  = "RollSkillButtonP";
	public static final String RollSpellButtonN  = "RollSpellButtonN";
	public static final String RollSpellButtonH  = "RollSpellButtonH";
	public static final String RollSpellButtonP  = "RollSpellButtonP";
	public static final String RollClcButtonN    = "RollClcButtonN";
	public static final String RollClcButtonH    = "RollClcButtonH";
	public static final String RollClcButtonP    = "RollClcButtonP";
	public static final String RollCustomButtonN = "RollCustomButtonN";
	public static final String RollCustomButtonH = "RollCustomButtonH";
	public static final String RollCustomButtonP = "RollCustomButtonP";
	public static final String RollAttackColor   = "RollAttackColor";
	public static final String RollCheckColor    = "RollCheckColor";
	public static final String RollInitColor     = "RollInitColor";
	public static final String RollAttribColor   = "RollAttribColor";
	public static final String RollSkillColor    = "RollSkillColor";
	public static final String RollSpellColor    = "RollSpellColor";
	public static final String RollClcColor      = "RollClcColor";
	public static final String RollCustomColor   = "RollCustomColor";
  public final static String DicePanelBackground = "DicePanelBackground";
	public static final String SpellSetupColor   = "SpellSetupColor";
	public static final String MultiRollColor    = "MultiRollColor";
	public static final String PlayerOptionColor = "PlayerOptionColor";
	public final static String TargetIcon = "TargetIcon";
	public final static String DeadIcon = "DeadIcon";
  
  /**
   * One cache entry per source string in imageCache. The full image and the two icon sizes are
   * created lazily by loadImage, and the texture only by loadTexture, so any field may be null
   * while the entry exists.
   */
  static class CachedImage
  {
  	/**
  	 * The key under which the entry sits in imageCache: a file path, or the URL's toString() for
  	 * URL loads. clearImageCache sets it to null before dropping the entry.
  	 */
  	String fileName;
  	/**
  	 * Set to true only by the URL overload of loadImage; clearImageCache keeps such entries and
  	 * their images.
  	 */
  	boolean inJar = false;
  	/**
  	 * Bound that the current full image was requested with, -1 meaning no bound. A T_Image call
  	 * asking for a different bound reloads the full image.
  	 */
  	int size;
  	/**
  	 * The T_Image form, possibly already shrunk to size; the icon forms are scaled from whatever
  	 * this holds when they are first requested.
  	 */
  	ImageIcon image;
  	/**
  	 * 17-pixel form, built once and kept until clearImageCache, whatever later happens to image.
  	 */
  	ImageIcon icon;
  	/**
  	 * 25-pixel form, with the same lifetime as icon.
  	 */
  	ImageIcon bigIcon;
  	/**
  	 * Tiling paint, set by loadTexture for file entries it creates.
  	 */
  	TexturePaint texture;
  }

  //
  // this list is sorted on first use by validKey
  //
  private static boolean keysSorted = false;
  /**
   * Kept as a plain array so validKey can binary search it after sorting it in place on first use.
   * Entry order here therefore does not matter, and keys appended out of order at the end are
   * still found.
   */
  private static final String[] validKeys =
  {
  	AdventureTreeIcon,
  	AssignScriptH,
  	AssignScriptN,
  	AssignScriptP,
  	AudioPause,
  	AudioPlay,
  	AudioStop,
  	AwayFromKeyboardH,
  	AwayFromKeyboardN,
  	AwayFromKeyboardP,
  	AwayFromKeyboardS,
  	BattleBarH,
  	BattleBarN,
  	BattleBarP,
  	BattleBarS,
  	BoldN,
  	BoldS,
  	BroadcastH,
  	BroadcastN,
  	BroadcastP,
  	BroadcastS,
  	ButtonBackground,
  	ButtonForeground,
  	CalendarBack15Minutes,
  	CalendarBack1Day,
  	CalendarBack1Hour,
  	CalendarBack1Minute,
  	CalendarForward15Minutes,
  	CalendarForward1Day,
  	CalendarForward1Hour,
  	CalendarForward1Minute,
  	CampaignTreeBackground,
  	CampaignTreeIcon,
  	CharacterTreeIcon,
  	CharSheetTexture,
  	ChatAsH,
  	ChatAsN,
  	ChatAsP,
  	ChatAsS,
  	ChatBalloon,
  	ChatPanelPauseN,
  	ChatPanelPauseS,
  	CheckBoxBackground,
  	CheckBoxForeground,
  	CheckBoxMenuItemBackground,
  	CheckBoxMenuItemForeground,
  	ClearScriptsH,
  	ClearScriptsN,
  	ClearScriptsP,
  	ClientAwayTreeIcon,
  	ClientChatTreeIcon,
  	ClientParticipationH,
  	ClientParticipationN,
  	ClientParticipationP,
  	ClientParticipationS,
  	ClientTreeIcon,
  	ConfirmMoveH,
  	ConfirmMoveN,
  	ConfirmMoveP,
  	ConfirmMoveS,
  	ConnectOffline,
  	ConnectOfflineLocked,
  	ConnectOnline,
  	ConnectOnlineLocked,
  	ConnectToMasterH,
  	ConnectToMasterN,
  	ConnectToMasterP,
  	ConnectUser,
  	Dice100SidesN,
  	Dice100SidesS,
  	Dice10SidesN,
  	Dice10SidesS,
  	Dice12SidesN,
  	Dice12SidesS,
  	Dice20SidesN,
  	Dice20SidesS,
  	Dice2SidesN,
  	Dice2SidesS,
  	Dice4SidesN,
  	Dice4SidesS,
  	Dice6SidesN,
  	Dice6SidesS,
  	Dice8SidesN,
  	Dice8SidesS,
  	DicePanelBackground,
  	DicePanelCloseH,
  	DicePanelCloseN,
  	DicePanelCloseP,
  	DicePanelMinusH,
  	DicePanelMinusN,
  	DicePanelMinusP,
  	DicePanelPlusH,
  	DicePanelPlusN,
  	DicePanelPlusP,
  	DisconnectFromMasterH,
  	DisconnectFromMasterN,
  	DisconnectFromMasterP,
  	DocIcon,
  	DocTreeIcon,
  	EncounterIcon,
  	EncounterTreeIcon,
  	ExportCampaignMenu,
  	ExportDiceMenu,
  	FolderTreeIcon,
  	FrameIcon,
  	GarbageIcon,
  	GifFileIcon,
  	IconOffMap,
  	IconToolbarTexture,
  	ImageIcon,
  	ImageTreeIcon,
  	ImportCampaignMenu,
  	ImportDiceMenu,
  	InfoIcon,
  	StampIcon,
  	InventoryCarriedIcon,
  	ItalicN,
  	ItalicS,
  	ItemTreeIcon,
  	JpegFileIcon,
  	LabelBackground,
  	LabelForeground,
  	ListBackground,
  	ListForeground,
  	ListPanelApply,
  	ListPanelCancel,
  	ListPanelDelete,
  	ListPanelDown,
  	ListPanelNew,
  	ListPanelUp,
  	MainBackground,
  	MainBackgroundColor,
  	MapIcon,
  	MapLinkIcon,
  	MapLinkTreeIcon,
  	MapTreeIcon,
  	MeasureH,
  	MeasureN,
  	MeasureP,
  	MeasureS,
  	MenuAcceleratorForeground,
  	MenuBackground,
  	MenuBarBackground,
  	MenuBarForeground,
  	MenuForeground,
  	MenuItemAcceleratorForeground,
  	MenuItemBackground,
  	MenuItemForeground,
  	MessageWaiting1,
  	MessageWaiting2,
  	MovieIcon,
  	MovieTreeIcon,
  	MultiListClear,
  	MultiListDataNew,
  	MultiListDelete,
  	MultiListDown,
  	MultiListExport,
  	MultiListImport,
  	MultiListNew,
  	MultiListUp,
  	NewScriptH,
  	NewScriptN,
  	NewScriptP,
  	NoClientsH,
  	NoClientsN,
  	NoClientsP,
  	NoClientsS,
  	NotThemed,
  	NoteIcon,
  	NoteTreeIcon,
  	NpcTreeIcon,
  	OpenCampaignH,
  	OpenCampaignMenu,
  	OpenCampaignN,
  	OpenCampaignP,
  	OpenFileIcon,
  	OptionPaneBackground,
  	OptionPaneForeground,
  	OptionPaneMessageForeground,
  	PaintBiggerH,
  	PaintBiggerN,
  	PaintBiggerP,
  	PaintBrushH,
  	PaintBrushN,
  	PaintBrushP,
  	PaintBrushS,
  	PaintEnableH,
  	PaintEnableN,
  	PaintEnableP,
  	PaintEnableS,
  	PaintEraseH,
  	PaintEraseN,
  	PaintEraseP,
  	PaintEraseS,
  	PaintSmallerH,
  	PaintSmallerN,
  	PaintSmallerP,
  	PanelBackground,
  	PanelForeground,
  	PanelTexture,
  	PartyIcon,
  	PartyTreeIcon,
  	PngFileIcon,
  	ProgressBarBackground,
  	ProgressBarForeground,
  	PublicGameH,
  	PublicGameN,
  	PublicGameP,
  	PublicGameS,
  	RadioButtonBackground,
  	RadioButtonForeground,
  	RadioButtonH,
  	RadioButtonMenuItemBackground,
  	RadioButtonMenuItemForeground,
  	RadioButtonN,
  	RadioButtonP,
  	RadioButtonS,
  	RemoveScriptH,
  	RemoveScriptN,
  	RemoveScriptP,
  	RollAttackButtonN,
		RollAttackButtonH,
		RollAttackButtonP,
  	RollAttackColor,
  	RollAttribButtonN,
  	RollAttribButtonH,
  	RollAttribButtonP,
  	RollAttribColor,
		RollCheckButtonN,
		RollCheckButtonH,
		RollCheckButtonP,
  	RollCheckColor,
  	RollClcColor,
		RollClcButtonN,
		RollClcButtonH,
		RollClcButtonP,
		RollCustomButtonN,
		RollCustomButtonH,
		RollCustomButtonP,
  	RollCustomColor,
		RollDamageButtonN,
		RollDamageButtonH,
		RollDamageButtonP,
		RollInitButtonN,
		RollInitButtonH,
		RollInitButtonP,
  	RollInitColor,
  	RollSkillButtonN,
  	RollSkillButtonH,
  	RollSkillButtonP,
  	RollSkillColor,
  	RollSpellButtonN,
  	RollSpellButtonH,
  	RollSpellButtonP,
  	RollSpellColor,
  	RoundPanelClientDoneH,
  	RoundPanelClientDoneN,
  	RoundPanelClientDoneP,
  	RoundPanelEventH,
  	RoundPanelEventN,
  	RoundPanelEventP,
  	RoundPanelNextInitH,
  	RoundPanelNextInitN,
  	RoundPanelNextInitP,
  	RoundPanelNextRoundH,
  	RoundPanelNextRoundN,
  	RoundPanelNextRoundP,
  	RoundPanelPreviousInitH,
  	RoundPanelPreviousInitN,
  	RoundPanelPreviousInitP,
  	RoundPanelPreviousRoundH,
  	RoundPanelPreviousRoundN,
  	RoundPanelPreviousRoundP,
  	SaveCampaignAsMenu,
  	SaveCampaignH,
  	SaveCampaignMenu,
  	SaveCampaignN,
  	SaveCampaignP,
  	SaveChatHistoryHtmlMenu,
  	SaveChatHistoryTextMenu,
  	SaveClientChatHistoryHtmlMenu,
  	ScriptIcon,
  	ScriptRunningH,
  	ScriptRunningN,
  	ScriptRunningP,
  	ScrollBarBackground,
  	ScrollBarDarkShadow,
  	ScrollBarForeground,
  	ScrollBarHighlight,
  	ScrollBarShadow,
  	ScrollBarThumb,
  	ScrollBarThumbDarkShadow,
  	ScrollBarThumbHighlight,
  	ScrollBarThumbLightShadow,
  	ScrollBarTrack,
  	ScrollBarTrackHighlight,
  	ScrollPaneBackground,
  	SetupSpellMinusH,
  	SetupSpellMinusN,
  	SetupSpellMinusP,
  	SetupSpellPlusH,
  	SetupSpellPlusN,
  	SetupSpellPlusP,
  	ShowThreatH,
  	ShowThreatN,
  	ShowThreatP,
  	ShowThreatS,
  	SliderBackground,
  	SliderForeground,
  	SliderHighlight,
  	SliderShadow,
  	SoundIcon,
  	SoundTreeIcon,
  	SpellSetupColor,
		SplitPaneBackground,
		SplitPaneForeground,
		StartOfRound,
  	StopScriptH,
  	StopScriptN,
  	StopScriptP,
  	TabbedPaneBackground,
  	TabbedPaneForeground,
  	TabbedPaneSelected,
  	TabbedPaneTabAreaBackground,
  	TableBackground,
  	TableForeground,
  	TitledBorderTitleColor,
  	ToggleButtonBackground,
  	ToggleButtonForeground,
  	ToolbarTexture,
  	UnderlineN,
  	UnderlineS,
  	UnknownIcon,
  	UrlIcon,
  	UrlTreeIcon,
  	ViewerMinusH,
  	ViewerMinusN,
  	ViewerMinusP,
  	ViewerPlusH,
  	ViewerPlusN,
  	ViewerPlusP,
  	ViewportBackground,
  	ViewportTexture,
  	ZoomMapH,
  	ZoomMapN,
  	ZoomMapP,
  	ZoomMapS,
  	ZoomMinusH,
  	ZoomMinusN,
  	ZoomMinusP,
  	ZoomPlusH,
  	ZoomPlusN,
  	ZoomPlusP,
  	MultiRollColor,
  	EffectIcon,
  	PlayerOptionColor,
  	TargetIcon,
  	DeadIcon
  };

  // theme elements (resource names and colours) keyed by theme key
  static private Hashtable<String,Object> themeHash = new Hashtable<String,Object>();

  /** Checks if a key is valid.
   * @param key The key to check.
   * @return Whether <code>key</code> is a themeable resource. */
  public static boolean validKey(String key)
  {
    // The flag is set and the array sorted only on the first call, because Arrays.binarySearch
    // gives undefined results on an unsorted array. Each later call is a single logarithmic
    // search.
    if (!keysSorted)
    {
      keysSorted = true;
      Arrays.sort(validKeys);
    }
    // binarySearch returns the index when the key is found and a negative insertion point
    // otherwise, so the test is true only for listed keys. A null key throws NullPointerException
    // from String.compareTo.
    return Arrays.binarySearch(validKeys, key) >= 0;
  }
  
  /**
   * Passes -1 as size, so a T_Image result keeps the file's natural dimensions; the icon types
   * ignore size anyway.
   */
  public static ImageIcon loadImage(String filename, int type)
  {
    return loadImage(filename, type, -1);
  }
  
  /** Loads an image.
   * @param filename The name of the file from which to load the image.
   * @param type One of {@link #T_Image}, {@link #T_Icon}, or {@link #T_BigIcon}
   * @param size The maximum width or height (size) of the image. -1 specifies
   * unlimited width or height. Ignored except when <code>type == {@link #T_Image}</code>.
   * @return The image. */
  public static ImageIcon loadImage(String filename, int type, int size)
  {
    // A null or empty name returns null straight away and creates no cache entry.
    if (filename != null && !filename.equals(""))
    {
      // The cache is keyed by the exact string, so two spellings of one path, such as a relative
      // and an absolute name, give two separate entries.
      CachedImage ci = imageCache.get(filename);
      
      if (ci != null)
      {
        // Every listed case returns, so only an unknown type falls through to the null return
        // below.
        switch (type)
        {
        case T_Image:
          // The full image is reloaded only when none is held or the bound differs from the one
          // stored. A repeat call with the same bound reuses the already scaled image without
          // touching the disk.
          if ((ci.image == null) || (ci.size != size))
            ci.image = new ImageIcon(filename);
          // Recorded before scaling so the next T_Image call with this bound hits the reuse case
          // above.
          ci.size = size;
          // The check runs on each T_Image call, including reuse, so a natural-size image left by
          // an icon request is scaled here too. There is no scaling when the bound is -1 or both
          // sides already fit. Otherwise the longer side becomes size with SCALE_SMOOTH: with size
          // 100, a 400x300 image becomes 100x75, a 300x400 image becomes 75x100, and a 200x200
          // square, not wider than tall, takes the height branch and becomes 100x100.
          if (size == -1 || (ci.image.getIconWidth() <= size && ci.image.getIconHeight() <= size))
          {
                          // scaled image OK
          }
          else if (ci.image.getIconWidth() > ci.image.getIconHeight())
            ci.image = new ImageIcon(ci.image.getImage().getScaledInstance(size, -1, Image.SCALE_SMOOTH));
          else
            ci.image = new ImageIcon(ci.image.getImage().getScaledInstance(-1, size, Image.SCALE_SMOOTH));
          return ci.image;
        case T_Icon:
          // The small icon is made once and then returned as is. It is scaled with SCALE_DEFAULT
          // from ci.image as currently held, which may already be a bounded T_Image result.
          if (ci.icon == null)
          {
            // The natural-size image is loaded here when absent and stays in the entry for later
            // calls.
            if (ci.image == null)
              ci.image = new ImageIcon(filename);
            // Wider-than-tall images are scaled by width and all others by height, so the longer
            // side ends at 17 pixels.
            if (ci.image.getIconWidth() > ci.image.getIconHeight())
              ci.icon = new ImageIcon(ci.image.getImage().getScaledInstance(DefaultIconSize, -1, Image.SCALE_DEFAULT));
            else
              ci.icon = new ImageIcon(ci.image.getImage().getScaledInstance(-1, DefaultIconSize, Image.SCALE_DEFAULT));
          }
          return ci.icon;
        case T_BigIcon:
          // Same pattern as the small icon, with the longer side set to 25 pixels.
          if (ci.bigIcon == null)
          {
            if (ci.image == null)
              ci.image = new ImageIcon(filename);
            if (ci.image.getIconWidth() > ci.image.getIconHeight())
              ci.bigIcon = new ImageIcon(ci.image.getImage().getScaledInstance(BigIconSize, -1, Image.SCALE_DEFAULT));
            else
              ci.bigIcon = new ImageIcon(ci.image.getImage().getScaledInstance(-1, BigIconSize, Image.SCALE_DEFAULT));
          }
          return ci.bigIcon;
        }
      }
      else
      {
        // For a name not yet cached, the file must exist, be a regular file and be readable.
        // Failing any check returns null without caching, so the next call checks the disk again.
        File aFile = new File(filename);

        if (aFile.exists())
        {
          if (aFile.isFile())
          {
            if (aFile.canRead())
            {
              // The entry is registered before any image is decoded, so calls for other types
              // reuse it. Its fields start null and fill in below.
              ci = new CachedImage();
              ci.fileName = filename;
              ci.image = null;
              ci.icon = null;
              // Stored even for the icon types, which do not use it for scaling, so a later
              // T_Image call with the same bound counts as matching.
              ci.size = size;
              ci.bigIcon = null;
              ci.texture = null;
              imageCache.put(filename, ci);
              
              switch (type)
              {
              case T_Image:
                // The ImageIcon(String) constructor reads the file and waits for it to load before
                // the size checks below.
                ci.image = new ImageIcon(filename);
                // Same scaling rule as for a cached entry: a 400x300 file with size 100 is
                // returned as 100x75.
                if ((size == -1) || ((ci.image.getIconWidth() <= size) && (ci.image.getIconHeight() <= size)))
                {
                                // scaled image OK
                }
                else if (ci.image.getIconWidth() > ci.image.getIconHeight())
                  ci.image = new ImageIcon(ci.image.getImage().getScaledInstance(size, -1, Image.SCALE_SMOOTH));
                else
                  ci.image = new ImageIcon(ci.image.getImage().getScaledInstance(-1, size, Image.SCALE_SMOOTH));
                return ci.image;
              case T_Icon:
                // The entry was just created, so this test always finds null and the file is read
                // here.
                if (ci.image == null)
                  ci.image = new ImageIcon(filename);
                if (ci.image.getIconWidth() > ci.image.getIconHeight())
                  ci.icon = new ImageIcon(ci.image.getImage().getScaledInstance(DefaultIconSize, -1, Image.SCALE_DEFAULT));
                else
                  ci.icon = new ImageIcon(ci.image.getImage().getScaledInstance(-1, DefaultIconSize, Image.SCALE_DEFAULT));
                return ci.icon;
              case T_BigIcon:
                if (ci.image == null)
                  ci.image = new ImageIcon(filename);
                // Wider-than-tall images are scaled to 25 pixels wide and others to 25 pixels
                // high.
                if (ci.image.getIconWidth() > ci.image.getIconHeight())
                  ci.bigIcon = new ImageIcon(ci.image.getImage().getScaledInstance(BigIconSize, -1, Image.SCALE_DEFAULT));
                else
                  ci.bigIcon = new ImageIcon(ci.image.getImage().getScaledInstance(-1, BigIconSize, Image.SCALE_DEFAULT));
                return ci.bigIcon;
              }
            }
          }
        }
      }
      // Reached when the file checks fail or when type is none of the three constants. In the
      // latter case, an entry created above stays in the cache.
      return null;
    }
    // Return for a null or empty filename.
    return null;
  }
  
  /**
   * URL counterpart of the two-argument overload, with no size bound.
   */
  public static ImageIcon loadImage(URL url, int type)
  {
    return loadImage(url, type, -1);
  }
  
  /** Loads an image.
   * @param url The URL from which to load the image.
   * @param type One of {@link #T_Image}, {@link #T_Icon}, or {@link #T_BigIcon}
   * @param size The maximum width or height (size) of the image. -1 specifies
   * unlimited width or height. Ignored except when <code>type == {@link #T_Image}</code>.
   * @return The image. */
  public static ImageIcon loadImage(URL url, int type, int size)
  {
    // The URL's string form serves as both the emptiness test and the cache key, so equal URL text
    // shares one entry.
    if (url != null && !url.toString().equals(""))
    {
      CachedImage ci = imageCache.get(url.toString());
      
      // Cached URL entries follow the same per-type rules as file entries. They reload from the
      // URL only when the full image is missing or the T_Image bound changes.
      if (ci != null)
      {
        switch (type)
        {
        case T_Image:
          if ((ci.image == null) || (ci.size != size))
            ci.image = new ImageIcon(url);
          ci.size = size;
          if (size == -1 || (ci.image.getIconWidth() <= size && ci.image.getIconHeight() <= size))
          {
                          // scaled image OK
          }
          else if (ci.image.getIconWidth() > ci.image.getIconHeight())
            ci.image = new ImageIcon(ci.image.getImage().getScaledInstance(size, -1, Image.SCALE_SMOOTH));
          else
            ci.image = new ImageIcon(ci.image.getImage().getScaledInstance(-1, size, Image.SCALE_SMOOTH));
          return ci.image;
        // For the small icon, the URL is read again only if the entry holds no full image.
        case T_Icon:
          if (ci.icon == null)
          {
            if (ci.image == null)
              ci.image = new ImageIcon(url);
            if (ci.image.getIconWidth() > ci.image.getIconHeight())
              ci.icon = new ImageIcon(ci.image.getImage().getScaledInstance(DefaultIconSize, -1, Image.SCALE_DEFAULT));
            else
              ci.icon = new ImageIcon(ci.image.getImage().getScaledInstance(-1, DefaultIconSize, Image.SCALE_DEFAULT));
          }
          return ci.icon;
        case T_BigIcon:
          if (ci.bigIcon == null)
          {
            if (ci.image == null)
              ci.image = new ImageIcon(url);
            if (ci.image.getIconWidth() > ci.image.getIconHeight())
              ci.bigIcon = new ImageIcon(ci.image.getImage().getScaledInstance(BigIconSize, -1, Image.SCALE_DEFAULT));
            else
              ci.bigIcon = new ImageIcon(ci.image.getImage().getScaledInstance(-1, BigIconSize, Image.SCALE_DEFAULT));
          }
          return ci.bigIcon;
        }
      }
      else
      {
        // Unlike the file overload, no existence check is made, so an entry is created for every
        // new non-empty URL.
        ci = new CachedImage();
        ci.fileName = url.toString();
        // Marks the entry as URL-loaded so clearImageCache keeps it.
        ci.inJar = true;
        ci.image = null;
        ci.size = size;
        ci.icon = null;
        ci.bigIcon = null;
        ci.texture = null;
        imageCache.put(ci.fileName, ci);
        
        switch (type)
        {
        // Loading and scaling match the file overload: with size 100, a 300x400 resource comes
        // back as 75x100.
        case T_Image:
          ci.image = new ImageIcon(url);
          if ((size == -1) || ((ci.image.getIconWidth() <= size) && (ci.image.getIconHeight() <= size)))
          {
                          // scaled image OK
          }
          else if (ci.image.getIconWidth() > ci.image.getIconHeight())
            ci.image = new ImageIcon(ci.image.getImage().getScaledInstance(size, -1, Image.SCALE_SMOOTH));
          else
            ci.image = new ImageIcon(ci.image.getImage().getScaledInstance(-1, size, Image.SCALE_SMOOTH));
          return ci.image;
        case T_Icon:
          // Always null on a fresh entry, so the URL is read here before the longer side is scaled
          // to 17 pixels.
          if (ci.image == null)
            ci.image = new ImageIcon(url);
          if (ci.image.getIconWidth() > ci.image.getIconHeight())
            ci.icon = new ImageIcon(ci.image.getImage().getScaledInstance(DefaultIconSize, -1, Image.SCALE_DEFAULT));
          else
            ci.icon = new ImageIcon(ci.image.getImage().getScaledInstance(-1, DefaultIconSize, Image.SCALE_DEFAULT));
          return ci.icon;
        case T_BigIcon:
          // Likewise read here, then scaled to 25 pixels on the longer side.
          if (ci.image == null)
            ci.image = new ImageIcon(url);
          if (ci.image.getIconWidth() > ci.image.getIconHeight())
            ci.bigIcon = new ImageIcon(ci.image.getImage().getScaledInstance(BigIconSize, -1, Image.SCALE_DEFAULT));
          else
            ci.bigIcon = new ImageIcon(ci.image.getImage().getScaledInstance(-1, BigIconSize, Image.SCALE_DEFAULT));
          return ci.bigIcon;
        }
      }
      // Reached only when type is none of the three constants.
      return null;
    }
    return null;
  }
  
  /**
   * Builds a tiling paint from a file. It shares imageCache with loadImage, so a path already
   * present there, from either method, is not loaded again.
   */
  public static TexturePaint loadTexture(String filename)
  {
    if (filename != null && !filename.equals(""))
    {
      CachedImage ci = imageCache.get(filename);
      
      // A cached entry's texture field is returned as it stands, with no new load.
      if (ci != null)
        return ci.texture;
      else
      {
        // New names pass the same exists, regular-file and readable checks as loadImage; failing
        // any gives null and no entry.
        File aFile = new File(filename);

        if (aFile.exists())
        {
          if (aFile.isFile())
          {
            if (aFile.canRead())
            {
              ci = new CachedImage();
              ci.fileName = filename;
              ci.image = null;
              ci.icon = null;
              ci.bigIcon = null;
              ci.texture = null;
              // Registered before decoding, so if decoding fails the entry stays and later calls
              // return its null texture without reading the file again.
              imageCache.put(filename, ci);
              
              try
              {
                // The image is copied into an opaque TYPE_INT_RGB buffer of the same size, so any
                // transparent pixels show the buffer's initial black.
                ImageIcon image = new ImageIcon(filename);
                BufferedImage bi = new BufferedImage(image.getIconWidth(), image.getIconHeight(), BufferedImage.TYPE_INT_RGB);
                bi.createGraphics().drawImage(image.getImage(), 0, 0, null);
                // The anchor rectangle equals the image bounds, so the pattern repeats at natural
                // size from the origin: a 64x32 file tiles every 64 pixels across and every 32
                // down.
                ci.texture = new TexturePaint(bi, new Rectangle(0, 0, image.getIconWidth(), image.getIconHeight()));
              }
              catch (Exception e)
              {
                // suppress this
              }
              // Any exception in the block above leaves texture null, which is then returned. One
              // example is the IllegalArgumentException that BufferedImage throws for a width or
              // height that is not positive.
              return ci.texture;
            }
          }
        }
      }
      return null;
    }
    return null;
  }
  
  /**
   * Frees file-based entries while keeping those from URLs, then empties both derived caches.
   */
  public static void clearImageCache()
  {
    // we clear everything except the images loaded from URLs
    Iterator<String> it = imageCache.keySet().iterator();
    // Entries are removed through the iterator, because removing through the map during iteration
    // would throw ConcurrentModificationException.
    while (it.hasNext())
    {
      // Values are only ever put as new CachedImage objects, so ci is non-null for every key
      // visited.
      String key = it.next();
      CachedImage ci = imageCache.get(key);
      
      // URL entries are skipped and keep all their images.
      if (!ci.inJar)
      {
        // flush releases each image's decoded pixel data before the references are dropped.
        if (ci.image != null)
          ci.image.getImage().flush();
        ci.image = null;
        if (ci.icon != null)
          ci.icon.getImage().flush();
        ci.icon = null;
        if (ci.bigIcon != null)
          ci.bigIcon.getImage().flush();
        ci.bigIcon = null;
        ci.fileName = null;
        // The entry leaves imageCache, so the next loadImage or loadTexture for this path checks
        // and reads the file again.
        it.remove();
      }
    }
    // Cleared whole, including copies built from kept URL entries; those are rebuilt from the
    // cached URL images on the next request.
    bufferedImageCache.clear();
    textureCache.clear();
  }
  
  /**
   * Returns the cached paint for property when present. Otherwise it builds one over
   * getBufferedImage(property, icon), anchored at the image's bounds, and returns null when no
   * image is found.
   */
  public static final TexturePaint getTexture(String property, String icon)
  {
    // The cache is checked under the property name alone, so a paint stored there is returned
    // without looking at icon.
    TexturePaint tp = textureCache.get(property);
    if (tp != null)
      return tp;
    BufferedImage i = getBufferedImage(property, icon);
    if (i != null)
      tp = new TexturePaint(i, new Rectangle(0, 0, i.getWidth(), i.getHeight()));
    return tp;
  }
  
  /**
   * File-name counterpart: cache first, then a paint over getBufferedImage(filename), or null if
   * no image resolves.
   */
  public static final TexturePaint getTexture(String filename)
  {
    TexturePaint tp = textureCache.get(filename);
    if (tp != null)
      return tp;
    BufferedImage i = getBufferedImage(filename);
    if (i != null)
      tp = new TexturePaint(i, new Rectangle(0, 0, i.getWidth(), i.getHeight()));
    return tp;
  }
  
  /**
   * Returns an opaque copy of the themed image for property, built once and kept in
   * bufferedImageCache under property.
   */
  public static final BufferedImage getBufferedImage(String property, String icon)
  {
    BufferedImage i = bufferedImageCache.get(property);
    if (i != null)
      return i;
    ImageIcon icn;
    // Only a String value is used as a path. A missing key, or a value of any other type such as a
    // Color, goes straight to the default icon name.
    Object file = themeHash.get(property);
    
    if ((file != null) && (file instanceof String))
    {
      try
      {
        // A class-path resource wins over a file of the same name; the string is tried as a file
        // path only when getResource finds nothing.
        URL url = ic.getClass().getResource((String)file);
        if (url != null)
          icn = loadImage(url, T_Image);
        else
          icn = loadImage((String)file, T_Image);
      }
      catch (NullPointerException ne)
      {
        // If the lookup or load throws NullPointerException, the string is tried once more as a
        // file path, and a second NullPointerException falls back to the default icon. A themed
        // path that simply names no file makes loadImage return null, and the default is not tried
        // in that case.
        try
        {
          icn = loadImage((String)file, T_Image);
        }
        catch (NullPointerException ne1)
        {
          icn = getIcon(icon);
        }
      }
    }
    else
      icn = getIcon(icon);
    // When nothing loaded, nothing is cached, so the next call with this property tries again.
    if (icn != null)
    {
      // Drawn at the icon's natural size into TYPE_INT_RGB, so transparency becomes the buffer's
      // initial black.
      i = new BufferedImage(icn.getIconWidth(), icn.getIconHeight(), BufferedImage.TYPE_INT_RGB);
      i.createGraphics().drawImage(icn.getImage(), 0, 0, null);
      // Keyed by property, so two properties naming the same file hold separate copies.
      bufferedImageCache.put(property, i);
    }
    return i;
  }
  
  /**
   * Resolves filename in up to three places. It tries the class-path resource "/icons/" +
   * filename, then filename as a file path, and, only after two NullPointerExceptions, "icons/" +
   * filename relative to the working directory.
   */
  public static final BufferedImage getBufferedImage(String filename)
  {
    BufferedImage i = bufferedImageCache.get(filename);
    if (i != null)
      return i;
    // Stays null if every attempt fails, and then nothing is cached.
    ImageIcon icn = null;
    
    try
    {
      // The leading "/" makes the lookup start at the class path root, whatever package this class
      // is in.
      URL url = ic.getClass().getResource("/icons/" + filename);
      if (url != null)
        icn = loadImage(url, T_Image);
      else
        icn = loadImage(filename, T_Image);
    }
    catch (NullPointerException ne)
    {
      try
      {
        icn = loadImage(filename, T_Image);
      }
      catch (NullPointerException ne1)
      {
        try
        {
          icn = loadImage("icons/" + filename, T_Image);
        }
        catch (NullPointerException ne2)
        {
          // do nothing
        }
      }
    }
    if (icn != null)
    {
      // Same opaque copy as the themed overload, cached under the plain file name.
      i = new BufferedImage(icn.getIconWidth(), icn.getIconHeight(), BufferedImage.TYPE_INT_RGB);
      i.createGraphics().drawImage(icn.getImage(), 0, 0, null);
      bufferedImageCache.put(filename, i);
    }
    return i;
  }
  
  /**
   * Resolves property exactly as getBufferedImage(property, icon) does, but returns the full-size
   * ImageIcon itself, with no copy.
   */
  public static final ImageIcon getIcon(String property, String icon)
  {
    // No BufferedImage cache is consulted here; repeat calls still reach imageCache through
    // loadImage.
    Object file = themeHash.get(property);
    if ((file != null) && (file instanceof String))
    {
      try
      {
        // Resource first, file path second; a path that exists in neither place gives null.
        URL url = ic.getClass().getResource((String)file);
        if (url != null)
          return loadImage(url, T_Image);
        else
          return loadImage((String)file, T_Image);
      }
      catch (NullPointerException ne)
      {
        try
        {
          return loadImage((String)file, T_Image);
        }
        catch (NullPointerException ne1)
        {
          // The fallback calls the one-argument getIcon with the default name.
          return getIcon(icon);
        }
      }
    }
    else
      return getIcon(icon);
  }
  
  /**
   * For "a.png", it first asks for the resource /icons/a.png; if that is absent, it loads a.png
   * from the working directory. "icons/a.png" is tried only if both earlier steps throw
   * NullPointerException.
   */
  public static final ImageIcon getIcon(String filename)
  {
    // Left null when every attempt fails or throws.
    ImageIcon ret = null;
    
    try
    {
      URL url = ic.getClass().getResource("/icons/" + filename);
      if (url != null)
        ret = loadImage(url, T_Image);
      else
        ret = loadImage(filename, T_Image);
    }
    catch (NullPointerException ne)
    {
      try
      {
        ret = loadImage(filename, T_Image);
      }
      catch (NullPointerException ne1)
      {
        try
        {
          ret = loadImage("icons/" + filename, T_Image);
        }
        catch (NullPointerException ne2)
        {
          // do nothing
        }
      }
    }
    return ret;
  }
  
  /**
   * Same resolution as getIcon(property, icon), but asks loadImage for T_Icon, so the result has
   * its longer side at 17 pixels.
   */
  public static final ImageIcon getSmallIcon(String property, String icon)
  {
    Object file = themeHash.get(property);
    if ((file != null) && (file instanceof String))
    {
      try
      {
        // A missing resource gives a null URL, so the file path is loaded instead, as in getIcon.
        URL url = ic.getClass().getResource((String)file);
        return url != null ? loadImage(url, T_Icon) : loadImage((String)file, T_Icon);
      }
      catch (NullPointerException ne)
      {
        try
        {
          // After a NullPointerException the string is tried as a file path, and another one falls
          // back to the default name.
          return loadImage((String)file, T_Icon);
        }
        catch (NullPointerException ne1)
        {
          return getSmallIcon(icon);
        }
      }
    }
    else
      return getSmallIcon(icon);
  }
  
  /**
   * Small-icon counterpart of getIcon(filename), searching the same three places in the same
   * order.
   */
  public static final ImageIcon getSmallIcon(String filename)
  {
    ImageIcon ret = null;
    
    try
    {
      // The resource lookup adds the /icons/ prefix, but the file-path attempt uses filename as
      // given.
      URL url = ic.getClass().getResource("/icons/" + filename);
      // For a 34x20 resource the result is 17x10, cached in the entry's icon field.
      ret = url != null ? loadImage(url, T_Icon) : loadImage(filename, T_Icon);
    }
    catch (NullPointerException ne)
    {
      try
      {
        ret = loadImage(filename, T_Icon);
      }
      catch (NullPointerException ne1)
      {
        try
        {
          ret = loadImage("icons/" + filename, T_Icon);
        }
        catch (NullPointerException ne2)
        {
          // do nothing
        }
      }
    }
    return ret;
  }
  
  /**
   * Big-icon variant of the themed lookup, returning images with the longer side at 25 pixels.
   */
  public static final ImageIcon getBigIcon(String property, String icon)
  {
    Object file = themeHash.get(property);
    if ((file != null) && (file instanceof String))
    {
      try
      {
        // For a themed path found as a resource, the URL entry's bigIcon field is filled once and
        // reused.
        URL url = ic.getClass().getResource((String)file);
        return url != null ? loadImage(url, T_BigIcon) : loadImage((String)file, T_BigIcon);
      }
      catch (NullPointerException ne)
      {
        try
        {
          return loadImage((String)file, T_BigIcon);
        }
        catch (NullPointerException ne1)
        {
          return getBigIcon(icon);
        }
      }
    }
    else
      return getBigIcon(icon);
  }
  
  /**
   * Big-icon counterpart of getIcon(filename); a 100x60 file comes back as 25x15.
   */
  public static final ImageIcon getBigIcon(String filename)
  {
    ImageIcon ret = null;
    
    try
    {
      // Same search order as getSmallIcon(filename), asking loadImage for T_BigIcon instead.
      URL url = ic.getClass().getResource("/icons/" + filename);
      ret = url != null ? loadImage(url, T_BigIcon) : loadImage(filename, T_BigIcon);
    }
    catch (NullPointerException ne)
    {
      try
      {
        ret = loadImage(filename, T_BigIcon);
      }
      catch (NullPointerException ne1)
      {
        try
        {
          ret = loadImage("icons/" + filename, T_BigIcon);
        }
        catch (NullPointerException ne2)
        {
          // do nothing
        }
      }
    }
    return ret;
  }
  
  /**
   * Stores value under key, replacing any earlier value. The result is true for a new key and
   * false when a value was replaced. The key is not checked with validKey here, and Hashtable
   * throws NullPointerException for a null key or value.
   */
  public static boolean addThemeElement(String key, Object value)
  {
    if (themeHash.put(key, value) == null)
      return true;
    return false;
  }
  
  /**
   * Each of r, g and b must be in 0 to 255, since the Color constructor throws
   * IllegalArgumentException otherwise. The colour built is used only if the key holds no Color.
   */
  public static ColorUIResource getThemeColour(String key, int r, int g, int b)
  {
    return getThemeColour(key, new Color(r, g, b));
  }
  
  /**
   * A new ColorUIResource is made on each call. The UIResource wrapper marks it as a look-and-feel
   * default that Swing may replace when the look and feel is reinstalled.
   */
  public static ColorUIResource getThemeColour(String key, Color dflt)
  {
    Object value = themeHash.get(key);
    // A String path or any other non-Color value under the key is treated like a missing one, and
    // the default is used.
    if ((value != null) && (value instanceof Color))
      return new ColorUIResource((Color)value);
    else
      return new ColorUIResource(dflt);
  }
}
