package ZenreBex.awt;

import ZenreBex.structures.LoggerInterface;
import ZenreBex.structures.Question;
import ZenreBex.structures.Replay;
import ZenreBex.structures.TestInterface;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.Style;
import javax.swing.text.html.HTMLDocument;

public class DesktopPanel extends JPanel implements TestInterface {
	boolean pressed = false;
	boolean password_passed = false;
	JPanel main_panel = new JPanel(new BorderLayout());
	JPanel p = null;
	JPanel error_panel = null;
	JPanel	butoners	= new JPanel(new CardLayout());
	JTextPane			editor = new JTextPane();
	JLabel 				iconlabel = new JLabel("", SwingConstants.LEFT);
	JScrollPane 	iconScrolPane = new JScrollPane(iconlabel);
	static String[] names = {
		"Продолжить",
		"Вы уверены? Продолжить",
		"Отмена",
		"История ответов",
	};
	JButton nextstep	= new JButton("<html><font color=blue><b>"+names[0]);
	JButton	realy 		= new JButton("<html><font color=blue><b>"+names[1]);
	JButton	notrealy	= new JButton("<html><font color=blue><b>"+names[2]);
	JButton history		= new JButton("<html><font color=blue><b>"+names[3]);
	boolean lastReplay = false;
	Vector trues = new Vector();
	ActionListener listener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			lastReplay = (trues.contains(e.getSource()));
		}
	};
	LoggerInterface logger = null;
	HTMLDocument html = null;
	Style heading = null;
	static int maximum_bill = 5; 
	
	public DesktopPanel(LoggerInterface logger) {
		super(new BorderLayout());
		this.logger = logger;
		editor.setEditable(false);
		editor.setContentType("text/html");
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(Color.white);
		panel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.black));
		add(panel, BorderLayout.CENTER);
		panel.add(main_panel, BorderLayout.CENTER);
		main_panel.setBackground(Color.white);
		setBackground(Color.white);
		main_panel.add(editor, BorderLayout.NORTH); 
		main_panel.add(iconScrolPane, BorderLayout.WEST); 
		((BorderLayout)main_panel.getLayout()).setVgap(10);
		((BorderLayout)main_panel.getLayout()).setVgap(20);
		iconlabel.setBackground(Color.white);
		iconlabel.setVerticalAlignment(SwingConstants.TOP);
		iconScrolPane.getViewport().setBackground(Color.white);
		iconScrolPane.setBorder(BorderFactory.createEmptyBorder());
		// highlights the button label while the mouse is over it
		MouseAdapter mouseListener = new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				JButton button = (JButton)e.getSource();
				int in = Integer.parseInt(button.getActionCommand()); 
				button.setText("<html><font color=red><b>"+names[in]);
				if (html == null) return;
				try {
					html.insertString(
						html.getLength(), 
						"xxx", 
						heading
					);
				} catch (Exception exx) {
					exx.printStackTrace();
				}
			}
			public void mouseExited(MouseEvent e) {
				JButton button = (JButton)e.getSource();
				int in = Integer.parseInt(button.getActionCommand()); 
				button.setText("<html><font color=blue><b>"+names[in]);
			}
		};
		nextstep.setBorder(BorderFactory.createEmptyBorder());
		nextstep.setRequestFocusEnabled(false);
		nextstep.setBackground(Color.white);
		nextstep.setActionCommand("0");
		nextstep.addMouseListener(mouseListener);
		nextstep.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					((CardLayout)butoners.getLayout()).show(butoners, "2");
				}
			}
		);
		realy.setBorder(BorderFactory.createEmptyBorder());
		realy.setRequestFocusEnabled(false);
		realy.setBackground(Color.white);
		realy.setActionCommand("1");
		realy.addMouseListener(mouseListener);
		notrealy.setBorder(BorderFactory.createEmptyBorder());
		notrealy.setRequestFocusEnabled(false);
		notrealy.setBackground(Color.white);
		notrealy.setActionCommand("2");
		notrealy.addMouseListener(mouseListener);
		history.setBorder(BorderFactory.createEmptyBorder());
		history.setRequestFocusEnabled(false);
		history.setBackground(Color.white);
		history.setActionCommand("3");
		history.addMouseListener(mouseListener);
		realy.setDefaultCapable(true);
		notrealy.setDefaultCapable(true);
		history.setDefaultCapable(true);
		realy.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						pressed = true;
						password_passed = true;
						((CardLayout)butoners.getLayout()).show(butoners, "1");
					}
				}
		);
		notrealy.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						((CardLayout)butoners.getLayout()).show(butoners, "1");
					}
				}
		);
		history.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (DesktopPanel.this.logger != null)
							DesktopPanel.this.logger.showLogViewer();
					}
				}
		);
		JPanel panel1 = new JPanel(new FlowLayout());
		panel1.setBackground(Color.white);
		panel1.add(realy);
		panel1.add(notrealy);
		butoners.add(nextstep, "1");
		butoners.add(panel1, "2");
		butoners.add(history, "3");
		((CardLayout)butoners.getLayout()).show(butoners, "1");
		JPanel panel2 = new JPanel(new FlowLayout());
		((FlowLayout)panel2.getLayout()).setAlignment(FlowLayout.LEFT);
		panel2.setBackground(Color.white);
		panel2.add(butoners);
		main_panel.add(panel2, BorderLayout.SOUTH);
		main_panel.setVisible(false);
	}

	public synchronized void set(
		Question question
		) {
		pressed = false;
		main_panel.setVisible(true);
		if (p != null) {
			main_panel.remove(p);
			p.addNotify();
		}
		if (error_panel != null) {
			main_panel.remove(error_panel);
			error_panel.addNotify();
		}
		iconlabel.setIcon(null);
		((CardLayout)butoners.getLayout()).show(butoners, "1");
		if (question == null) {
			editor.setText("");
			return;
		}
		Replay[] replays = new Replay[0];
		boolean error = false;
		try {
			replays = question.getReplays();
		} catch (Exception e) {
			error = true;
			e.printStackTrace();
		}
		JPanel panel;
		String value = question.getAttribute(Question.VALUE);
		if (value == null || value.equals("")) 
			value = "Вопрос неопределен.";
		try {
			editor.setText("<p><font size=4><br><b>"+value+"<br></p>");
		} catch (Exception e) {
			editor.setText("");
			e.printStackTrace();
		}
		panel = new JPanel(new GridLayout(replays.length+1,1));
		p = new JPanel(new FlowLayout());
		((FlowLayout)p.getLayout()).setAlignment(FlowLayout.LEFT);
		p.add(panel);
		p.setBackground(Color.white);
		if (error) 
			panel.add(new JLabel("<html><font size=2 color=red> Видимых ответов нет или меньше, чем есть в наличии!", SwingConstants.LEFT));
		else 
			panel.add(new JLabel("<html><font size=2 color=blue>Выберите один из вариантов ответа", SwingConstants.LEFT));
		trues.clear();
		JCheckBox boxs[] = new JCheckBox[replays.length];
		ButtonGroup bg = new ButtonGroup();
		panel.setBackground(Color.white);
		for (int i = 0; i < boxs.length; i++) {
			String s = replays[i].getAttribute(Replay.VALUE);
			if (s == null || s.equals("")) 
				s = "";
			ImageIcon replay_icon = getIcon(
				replays[i].getAttribute(Replay.IMAGE)
			);
			FlowLayout fl = new FlowLayout();
			fl.setVgap(1);
			fl.setHgap(1);
			fl.setVgap(1);
			fl.setAlignment(FlowLayout.LEFT);
			JPanel pp = new JPanel(fl);
			pp.setBackground(Color.white);
			boxs[i] = new JCheckBox("<html>"+s);
			pp.add(boxs[i]);
			if (replay_icon != null) {
				String string = replays[i].getAttribute(Replay.EXTERN);
				if (string == null)
					string = "";
				JLabel label = new JLabel(string, SwingConstants.LEFT);
				pp.add(label);
				label.setIcon(replay_icon);
			}
			boxs[i].setActionCommand(""+i);
			boxs[i].setBackground(Color.white);
			boxs[i].addActionListener(listener);
			panel.add(pp);
			bg.add(boxs[i]);
			// remember which boxes are correct answers
			if (replays[i].right)
				trues.add(boxs[i]);
		}
		lastReplay = false;
		main_panel.add(p, BorderLayout.CENTER);
		value = question.getAttribute(Question.IMAGE);
		ImageIcon icon = getIcon(value);
		if (icon!= null)
			iconlabel.setIcon(icon);
		updateUI();
		System.gc();
		main_panel.setVisible(true);
	}

	public boolean isTrue() {
		try {
			while (!pressed){
				Thread.sleep(100);
			}
		} catch (Exception e) {
		} finally {
			pressed = false;
		}
		return lastReplay;
	}
	
	public void clear(int score) throws Exception {
		set(null);
		((CardLayout)butoners.getLayout()).show(butoners, "3");
		JPanel panel;
		error_panel = new JPanel(new FlowLayout());
		error_panel.setBackground(Color.white);
		panel = new JPanel(new GridLayout(2, 1));
		error_panel.add(panel);
		panel.setBackground(Color.white);
		JLabel picture = new JLabel("", Images.get(Images.BILL), SwingConstants.CENTER);
		JLabel grade = new JLabel("<html><center><font size=6 color=red><b>"+score+"<br>"+billing(score), SwingConstants.CENTER);
		if (logger != null)
			logger.publish("<font color=black>Оценка испытуемого: <font color=red><b>"+billing(score)+" ("+score+")" +"<font color=black><br>");
		picture.setPreferredSize(new Dimension(500, 50));
		grade.setPreferredSize(new Dimension(500, 100));
		panel.add(picture);
		panel.add(grade);
		main_panel.add(error_panel, BorderLayout.CENTER);
		main_panel.setVisible(true);
		updateUI();
		System.gc();
	}
	
	public static void setMaximumBill(int max) {
		maximum_bill = max;
	}
	
	// maps a score onto a five-grade scale relative to maximum_bill
	public static String billing(int score) {
		float diff = (float)maximum_bill/(float)5;
		if (score <= diff)
			return "отвратительно";
		if (score <= 2*diff) 
			return "неудовлетворительно";
		if (score <= 3*diff)
			return "удовлетворительно";
		if (score <= 4*diff)
			return "хорошо";
		if (score <= 5*diff)
			return "отлично";
		return "неудовлетворительно";
	}
	
	public String identify() throws Exception {
		set(null);
		p = new JPanel(new FlowLayout());
		p.setBackground(Color.white);
		JPanel panel = new JPanel(new GridLayout(2, 2));
		panel.setBackground(Color.white);
		p.add(panel);
		panel.add(new JLabel("<html><b>Фамилия Имя Отчество испытуемого", SwingConstants.CENTER));
		JTextField name_field = new JTextField("");
		panel.add(name_field);
		panel.add(new JLabel("<html><b>Наименование группы", SwingConstants.CENTER));
		JTextField group_field = new JTextField("");
		panel.add(group_field);
		panel.setPreferredSize(new Dimension(500, 40));
		main_panel.setVisible(true);
		main_panel.add(p, BorderLayout.CENTER);
		main_panel.repaint();
		String name = null;
		String group = null;
		password_passed = false;
		// wait until both fields are filled and confirmed
		while(true) {
			if (!password_passed) {
				try {Thread.sleep(10);updateUI();} catch (Exception e) {}
				continue;
			}
			name = name_field.getText().trim();
			group = group_field.getText().trim();
			password_passed = false;
			if (!(name.equals("") || group.equals("")))
				break;
		}
		if (logger != null)
			logger.publish("<font color=black>Испытуемый(-ая): </font><font color=blue><b>"+name+" ("+group+")</font><font color=black><br>");
		return name+" ("+group+")";
	}
	
	public void access(String password) throws Exception {
		set(null);
		if (password == null || password.equals(""))
			return;
		p = new JPanel(new FlowLayout());
		p.setBackground(Color.white);
		JPanel panel = new JPanel(new GridLayout(1, 2));
		panel.setBackground(Color.white);
		p.add(panel);
		panel.add(new JLabel("<html><b>Введите пароль", SwingConstants.CENTER));
		JPasswordField password_field = new JPasswordField();
		panel.add(password_field);
		panel.setPreferredSize(new Dimension(500, 20));
		main_panel.add(p, BorderLayout.CENTER);
		main_panel.setVisible(true);
		updateUI();
		repaint();
		String pass = null;
		password_passed = false;
		// wait until the entered password matches
		while(true) {
			if (!password_passed) {
				try {Thread.sleep(10);} catch (Exception e) {}
				continue;
			}
			pass = new String(password_field.getPassword());
			password_passed = false;
			if (pass != null && !pass.equals("") && pass.equals(password))
				return;
		}
	}

	public ImageIcon getIcon(String file_name) {
		URL url = null;
		if (file_name != null)
			try {
				if (logger == null) {
					File file = new File(file_name);
					if (file.getAbsoluteFile().exists())
						url = file.getAbsoluteFile().toURL();
				} else {
					File file = new File(file_name);
					url = logger.getUrl(file.getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (url != null)
			return new ImageIcon(url);
		return null;
	}

	
}
